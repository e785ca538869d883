/*
 * Broadcast receiver built with a BGService argument that it discards; every received broadcast is
 * ignored.
 */
package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceReceiver extends BroadcastReceiver
{
    ServiceReceiver(BGService paramBGService)
    {
    }

    public final void onReceive(Context paramContext, Intent paramIntent)
    {
    }
}
