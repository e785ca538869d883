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
			// Does nothing until the sample text input exists. Any failure is printed and ignored.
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
    public final void onPageSelected(int paramInt)
    {
    	// Keeps the action bar tab in step with the page index.
    	activity.getActionBar().setSelectedNavigationItem(paramInt);

    	// Each known page clears NLService.unusedFlag. Other indexes change only the tab.
    	if (paramInt == 0)
		{
			hideKeyboard();
			NLService.unusedFlag = false;
		}
    	else if (paramInt == 1)
		{
			// Page 1 refreshes only when the flag was set, then clears it.
			if (NLService.unusedFlag)
			{
				RuleListFragment.loadRules(activity.context);
			}
			NLService.unusedFlag = false;
		}
    	else if (paramInt == 2)
		{
			//rule tab
			RuleListFragment.loadRules(activity.context);
			hideKeyboard();
			NLService.unusedFlag = false;
		}
    }
}
