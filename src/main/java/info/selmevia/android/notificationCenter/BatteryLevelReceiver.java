/*
 * Records the battery level from each battery broadcast in shared NLService fields, and sends an
 * icon update command only when the level differs from the last one seen.
 */
package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryLevelReceiver extends BroadcastReceiver
{
	BatteryLevelReceiver(NLService paramNLService)
	{
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing level extra reads as 0.
		NLService.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		if (NLService.batteryLevel != NLService.lastBatteryLevel)
			NLService.sendCommand("updateicon");
		// Stored after the comparison so that the next broadcast is compared against this one.
		NLService.lastBatteryLevel = NLService.batteryLevel;
	}
}
