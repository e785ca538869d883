/*
 * Saves the owner's hide list and has NLService reload its blacklist. Opened from the drawer, it
 * also sends "applybacklist", closes the main activity and finishes; otherwise it finishes with
 * RESULT_OK and extra "blbutton" set to "false".
 */
package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ApplyClickListener implements View.OnClickListener
{
	private SelectAppBL owner;
	
	ApplyClickListener(SelectAppBL owner)
	{
		super();
		
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		owner.saveHideList();
		
		NLService.reloadBlacklist();
		
		Intent intent = new Intent();
		if (owner.fromDrawer)
		{
			NLService.sendCommand("applybacklist");
			
			SelectAppBL.finishMainActivity(owner);
			
			owner.finish();
		}
		else
		{
			intent.putExtra("blbutton", "false");
			owner.setResult(Activity.RESULT_OK, intent);
			
			owner.finish();
		}
	}
}
