/*
 * Acts only while the icon indicator is on. A screen-on broadcast is ignored; any other action
 * sends "stackmgnt" and finishes the main activity that ApplicationEx returns, if any. A garbage
 * collection is then requested.
 */
package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public final class ScreenReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (!NLService.iconIndicatorOn)
		{
			return;
		}
		
		// The returned preferences are discarded; the call only loads the default preferences.
		PreferenceManager.getDefaultSharedPreferences(context);
		
		String action = intent.getAction();

		// Every action other than SCREEN_ON takes the else branch, not only screen-off.
		if (action.equals(Intent.ACTION_SCREEN_ON))
		{
			// do nothing
		}
		else
		{
			NLService.sendCommand("stackmgnt");

			// close the main activity
			try
			{
				ApplicationEx ctx = (ApplicationEx)context.getApplicationContext();
				if (ctx != null)
				{
					MainActivity activity = ctx.getMainActivity();
					if (activity != null)
					{
						activity.finish();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		System.gc();
	}
}
