/*
 * Broadcast receiver that forwards every alarm it receives to NLService.onDayChanged, without
 * reading the intent.
 */
package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    NLService.onDayChanged();
  }
}
