/*
 * Supplies the main ViewPager with fragments taken in order from the activity's pagerItems list,
 * whose size is the page count.
 */
package info.selmevia.android.notificationCenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class MainPagerAdapter extends FragmentPagerAdapter
{
	final MainActivity activity;
	
	public MainPagerAdapter(MainActivity paramMainActivity, FragmentManager fragmentManager)
	{
		super(fragmentManager);
		this.activity = paramMainActivity;
	}
	
	@Override
	public final Fragment getItem(int index)
	{
		// Page order comes from activity.pagerItems, and index must lie within its size.
		return ((PagerItem)activity.pagerItems.get(index)).getFragment();
	}
	
	@Override
	public final int getCount() 
	{
		return activity.pagerItems.size();
	}
	
	@Override
	public final int getItemPosition(Object object)
	{
	    // POSITION_NONE tells the ViewPager to treat every page as changed, so
	    // notifyDataSetChanged rebuilds all pages.
	    return POSITION_NONE;
	}
}
