/*
 * Moves the main ViewPager to the page at the selected action bar tab's position, while
 * reselecting or leaving a tab does nothing.
 */
package info.selmevia.android.notificationCenter;

import android.app.ActionBar;
import android.app.FragmentTransaction;

final class MainTabListener implements ActionBar.TabListener
{
	private MainActivity activity;
	
	MainTabListener(MainActivity paramMainActivity)
	{
		this.activity = paramMainActivity;
	}
	
	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) 
	{

	}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) 
	{
		// Tab order must match page order for this index to land on the right page.
		activity.viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) 
	{

	}
}
