/*
 * Click handler that expands the notification shade by calling the platform's status bar manager
 * through reflection, because that class is not part of the public SDK.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

final class StatusBarExpandListener
  implements View.OnClickListener
{
  /**
   * The fragment argument is not kept.
   */
  StatusBarExpandListener(MainFragment fragment)
  {
  }

  @Override
  public final void onClick(View view)
  {
    Context context = MainFragment.appContext;
    try
    {
      Object statusBarService = context.getSystemService("statusbar");
      Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
      // API 17 and later name the method expandNotificationsPanel, while older levels use expand.
      Method expandMethod = Build.VERSION.SDK_INT >= 17
          ? statusBarManager.getMethod("expandNotificationsPanel")
          : statusBarManager.getMethod("expand");
      // The method is invoked on the statusbar system service object, which must be an instance of
      // the StatusBarManager class looked up above.
      expandMethod.invoke(statusBarService);
    }
    catch (Exception e)
    {
      // Hidden API; failures are ignored
    }
  }
}
