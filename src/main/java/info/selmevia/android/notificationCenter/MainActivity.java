/*
 * Main screen: starts the background service when its running flag is off, then builds a
 * three-page swipe pager with matching action bar tabs and registers itself with the application
 * object.
 */
package info.selmevia.android.notificationCenter;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	 Context context;
	 
	 MainPagerAdapter pagerAdapter;
	 
	 ArrayList pagerItems;
	 
	 ViewPager viewPager;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        context = this;
        
        // Window features must be requested before setContentView, which is called next.
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_main);
        
        // BGService.running is a static flag, so the service is started only when that flag reads
        // false.
        if (!BGService.running)
        	startService(new Intent(this, BGService.class));
        
        pagerItems = new ArrayList();
    	
    	PagerItem pagerItem1 = new PagerItem();
    	pagerItem1.setTitle(getString(R.string.tab1));
    	pagerItem1.setFragment(new MainFragment());
    	
    	PagerItem pagerItem2 = new PagerItem();
    	pagerItem2.setTitle(getString(R.string.tab2));
    	pagerItem2.setFragment(new TTSSettingsFragment());
    	
    	PagerItem pagerItem3 = new PagerItem();
    	pagerItem3.setTitle(getString(R.string.tab3));
    	pagerItem3.setFragment(new RuleListFragment());
    	
    	// Items are added in the order 1, 3, 2, so the rule list is the second page and the
    	// text-to-speech settings are the third.
    	pagerItems.add(pagerItem1);
    	pagerItems.add(pagerItem3);
    	pagerItems.add(pagerItem2);
    	
    	setupPager();
    	((ApplicationEx)this.getApplication()).setMainActivity(this);
    }
    
    private void setupPager() {
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		
		viewPager =  (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 5 covers all three pages, so no page is destroyed while swiping.
		viewPager.setOffscreenPageLimit(5);
		Drawable colorDrawable = new ColorDrawable(0xffeeeeee);
		viewPager.setPageMarginDrawable(colorDrawable);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
		
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		TabListener tabListener = new MainTabListener(this);
		
		// Adds one tab per adapter page, titled from pagerItems at the same index, so pagerItems
		// must be filled before setupPager runs.
		for (int i = 0; i < pagerAdapter.getCount(); i ++) {
			Tab tab = actionBar.newTab().setText(((PagerItem) pagerAdapter.activity.pagerItems.get(i)).getTitle()).setTabListener(tabListener);
			actionBar.addTab(tab);
		}
	}
}
