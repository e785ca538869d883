/*
 * Responds to the ViewPager settling on a page by selecting the matching action bar tab. Moving to
 * page 0 or 2 hides the soft keyboard for the TTSSettingsFragment text field. Page 1 reloads rules
 * only when NLService.rulesChanged is set, page 2 reloads them always, and pages 0 to 2 then clear
 * the flag.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

final class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	private MainActivity activity;
	
	MainPageChangeListener(MainActivity paramMainActivity)
	{
		super();
		this.activity = paramMainActivity;
	}
	
	private void hideKeyboard()
	{
		try
		{
			// Acts only when that static field is set, and any failure from the input service is
			// printed and ignored.
			if (TTSSettingsFragment.sampleTextInput != null)
			{
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(TTSSettingsFragment.sampleTextInput.getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    @Override
    public final void onPageSelected(int position)
    {
    	activity.getActionBar().setSelectedNavigationItem(position);

    	// Each known page clears NLService.rulesChanged. Other indexes change only the tab.
    	if (position == 0)
		{
			hideKeyboard();
			NLService.rulesChanged = false;
		}
    	else if (position == 1)
		{
			if (NLService.rulesChanged)
			{
				RuleListFragment.loadRules(activity.context);
			}
			NLService.rulesChanged = false;
		}
    	else if (position == 2)
		{
			// speech tab
			RuleListFragment.loadRules(activity.context);
			hideKeyboard();
			NLService.rulesChanged = false;
		}
    }
}
