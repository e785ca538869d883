/*
 * Screen that shows the app version under an action bar styled with MainFragment's shared
 * drawable. The version text joins a localized label and the name from Rule.getAppVersionName with
 * a space. The up arrow closes the screen.
 */
package info.selmevia.android.notificationCenter;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class AboutActivity extends Activity
{
  private TextView versionView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    String versionName = Rule.getAppVersionName(this);
    this.versionView = ((TextView)findViewById(R.id.versionText));
    this.versionView.setText(getString(R.string.version_label) + " " + versionName);
    ActionBar actionBar = getActionBar();
    actionBar.setBackgroundDrawable(MainFragment.actionBarDrawable);
    actionBar.setDisplayShowHomeEnabled(true);
    // With this enabled, tapping the app icon reports android.R.id.home to onOptionsItemSelected.
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    switch (item.getItemId())
    {
    case android.R.id.home:
      // Up simply finishes, which returns to whatever screen started this one.
      finish();
      handled = true;
      break;
    default:
      // All other items fall back to the default Activity handling.
      handled = super.onOptionsItemSelected(item);
      break;
    }
    return handled;
  }
}
