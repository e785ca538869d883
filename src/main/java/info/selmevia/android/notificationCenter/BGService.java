/*
 * Background service that loads two NLService flags from the default shared preferences, listens
 * for the app's NOTIFICATION_LISTENER_EXAMPLE broadcast through a ServiceReceiver, and starts a
 * BGCheckThread in foreground mode. onCreate picks the mode from the platform level. onCreate
 * registers the receiver and onDestroy removes it, while each start request sets the static
 * running flag.
 */
package info.selmevia.android.notificationCenter;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

public class BGService extends Service
{
  public static boolean running = false;
  static int startCount = 0;
  private boolean foregroundMode = false;
  private SharedPreferences prefs;
  private ServiceReceiver receiver;

  /**
   * Returns the stored boolean for key, or defValue when the key is missing or the read throws.
   */
  private boolean readPref(String key, boolean defValue)
  {
    boolean value = defValue;
    try
    {
      value = this.prefs.getBoolean(key, defValue);
    }
    catch (Exception e)
    {
      // Stored value has another type: overwrite it with the default
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(key, defValue);
      editor.commit();
    }
    // After a failed read, defValue is both written back and returned.
    return value;
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    Log.d("notify", "BGService Started OnCreate");
    // Only the first character of the release string is tested, so release 5.0 gives 5, which
    // matches the number pattern below.
    String firstChar = String.valueOf(Build.VERSION.RELEASE.toString().charAt(0));
    // Every level above 20 uses foreground mode regardless of the release string.
    if (Build.VERSION.SDK_INT > 20)
      this.foregroundMode = true;
    // SDK 20 with a non-numeric release name (preview build)
    else if ((Build.VERSION.SDK_INT == 20) && (!firstChar.matches("-?\\d+(\\.\\d+)?")))
      this.foregroundMode = true;
    else
      this.foregroundMode = false;
    this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Each flag's current value is its default, so a missing key leaves the flag unchanged.
    NLService.iconIndicatorOn = readPref("bindicator", NLService.iconIndicatorOn);
    NLService.drawerEnabled = readPref("bdrawer", NLService.drawerEnabled);
    this.receiver = new ServiceReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_EXAMPLE");
    registerReceiver(this.receiver, filter);
    try
    {
      if (this.foregroundMode)
        new BGCheckThread(this).start();
    }
    catch (Exception e)
    {
      // A failure starting the check thread is printed and does not stop service creation.
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy()
  {
    // The null check skips unregistering when onCreate never created the receiver.
    if (this.receiver != null)
      unregisterReceiver(this.receiver);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Set on each start request, before the default handling chooses the restart behaviour.
    running = true;
    return super.onStartCommand(intent, flags, startId);
  }
}
