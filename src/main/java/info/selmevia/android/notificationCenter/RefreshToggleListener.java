package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;
import android.widget.Toast;

final class RefreshToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  private MainFragment owner;

  RefreshToggleListener(MainFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // When the toggle is blocked, the change is refused: a message is shown and the switch is
    // turned back on.
    if (!MainFragment.isToggleBlocked(this.owner, this.owner.whitelistToggle))
    {
      // Stores the new state, then tells the service to refresh before redrawing this fragment.
      NLService.drawerWhitelistEnabled = isChecked;
      NLService.sendCommand("refreshbutton");
      MainFragment.refreshViews(this.owner);
      return;
    }
    Toast.makeText(MainFragment.appContext, this.owner.getString(2131034234), 1).show();
    button.setChecked(true);
  }
}
