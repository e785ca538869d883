package info.selmevia.android.notificationCenter;

public final class MainPagerAdapter extends android.support.v4.a.y
{
	final MainActivity activity;
	
	public MainPagerAdapter(MainActivity paramMainActivity, android.support.v4.a.p fragmentManager)
	{
		super(fragmentManager);
		this.activity = paramMainActivity;
	}
	
	@Override
	public final android.support.v4.a.e a(int index)
	{
		// Page order comes from activity.pages, and index must lie within its size.
		return ((PageInfo)activity.pages.get(index)).getFragment();
	}
	
	@Override
	public final int b() 
	{
		return activity.pages.size();
	}
	
	@Override
	public final int c()
	{
	    // Returns -2 for every item.
	    return -2;
	}
}
