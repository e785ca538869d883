package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the battery level in NLService statics and asks for an icon refresh only when the level
 * differs from the last reading.
 */
final class BatteryLevelReceiver extends BroadcastReceiver
{
	BatteryLevelReceiver(NLService paramNLService)
	{
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing "level" extra reads as 0. maxIconCount holds the previous reading here.
		NLService.drawableIndex = intent.getIntExtra("level", 0);
		if (NLService.drawableIndex != NLService.maxIconCount)
			NLService.sendCommand("updateicon");
		NLService.maxIconCount = NLService.drawableIndex;
	}
}
