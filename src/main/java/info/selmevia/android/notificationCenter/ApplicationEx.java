/*
 * Application subclass that keeps a reference to the current MainActivity: setMainActivity stores
 * it and getMainActivity returns it, or null before it is set.
 */
package info.selmevia.android.notificationCenter;

import android.app.Application;

public class ApplicationEx extends Application
{
  private MainActivity mainActivity;

  public final MainActivity getMainActivity()
  {
    return this.mainActivity;
  }

  public final void setMainActivity(MainActivity activity)
  {
    this.mainActivity = activity;
  }
}
