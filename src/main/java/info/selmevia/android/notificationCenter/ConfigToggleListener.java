package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;
import android.widget.Toast;

final class ConfigToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  private MainFragment owner;

  ConfigToggleListener(MainFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // When no other drawer toggle is on, the change is refused: a message is shown and the
    // switch is turned back on.
    if (!this.owner.noOtherToggleChecked(this.owner.configToggle))
    {
      // Stores the new state, tells the service to refresh, then saves the settings.
      NLService.drawerConfigEnabled = isChecked;
      NLService.sendCommand("refreshbutton");
      this.owner.saveSettings();
      return;
    }
    Toast.makeText(MainFragment.appContext, this.owner.getString(R.string.one_drawer_button_must_stay), Toast.LENGTH_LONG).show();
    button.setChecked(true);
  }
}
