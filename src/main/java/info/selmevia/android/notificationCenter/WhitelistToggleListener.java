package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;
import android.widget.Toast;

final class WhitelistToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  private MainFragment owner;

  WhitelistToggleListener(MainFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // When no other drawer toggle is on, the change is refused: a message is shown and the
    // switch is turned back on.
    if (!this.owner.noOtherToggleChecked(this.owner.whitelistToggle))
    {
      // Stores the new state, tells the service to refresh, then saves the settings.
      NLService.drawerWhitelistEnabled = isChecked;
      NLService.sendCommand("refreshbutton");
      this.owner.saveSettings();
      return;
    }
    Toast.makeText(MainFragment.appContext, this.owner.getString(R.string.one_drawer_button_must_stay), Toast.LENGTH_LONG).show();
    button.setChecked(true);
  }
}
