/*
 * Loops while the icon indicator is on and the drawer is off, sending "hidemain" each second as
 * long as NLService reports its own notification, and stops once it doesn't. The service argument
 * is ignored.
 */
package info.selmevia.android.notificationCenter;

import android.util.Log;

final class BGCheckThread extends Thread
{
	BGCheckThread(BGService service)
	{
	}

	@Override
	public final void run()
	{
		super.run();

		try
		{
			// BGService.startCount is static and is not reset here. Starting from 0 the body runs
			// at most 121 times across all threads; a thread started past the limit exits at once.
			while (BGService.startCount <= 120)
			{
				BGService.startCount++;
				
				// decide if needs to keep running here
				if (!NLService.iconIndicatorOn || NLService.drawerEnabled)
				{
					break;
				}
				
				// decide if needs to send command to hide main icon here
				if (NLService.hasOwnNotification())
				{
					Log.d("notify", "BGCheck: MAIN ICON HERE");

					NLService.sendCommand("hidemain");
					
					try
					{
						this.sleep(1000l);
						Log.d("notify", "Sleeping");
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Log.d("notify", "BGCheck: MAIN ICON NOT FOUND, JOB DONE.");
					
					// Waits one second before leaving even when no notification was found.
					this.sleep(1000l);
					
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("notify", "UPDATE ICON EXCEPTION");
			e.printStackTrace();
		}
	}
}
