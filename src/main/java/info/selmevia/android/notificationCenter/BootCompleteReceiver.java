/*
 * On a boot broadcast, runs the root check and starts BGService when root is available; otherwise
 * shows a long toast and ends the process.
 */
package info.selmevia.android.notificationCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evvario.access.RootUtils;

public class BootCompleteReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // isRooted runs id in a shell and waits for its result, so this receiver blocks until the
    // check completes.
    if (RootUtils.isRooted())
    {
      Intent serviceIntent = new Intent(context, BGService.class);
      context.startService(serviceIntent);
    }
    else
    {
      Toast.makeText(context, context.getString(R.string.no_root_access), Toast.LENGTH_LONG).show();
      // System.exit ends the whole app process, not just this receiver.
      System.exit(0);
    }
  }
}
