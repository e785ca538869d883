package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	private SelectAppBL owner;
	
	CancelClickListener(SelectAppBL owner)
	{
		super();
		
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		// From the drawer, the hide list is still applied although nothing is saved. Otherwise
		// RESULT_CANCELED is returned.
		if (owner.fromDrawer)
		{
			SelectAppBL.finishMainActivity(owner);

			owner.finish();
		}
		else
		{
			Intent intent = new Intent();
			owner.setResult(Activity.RESULT_CANCELED, intent);
			
			owner.finish();
		}
	}
}
