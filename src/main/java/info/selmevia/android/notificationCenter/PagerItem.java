/*
 * Holds one pager page's tab title and fragment; the main activity fills them in, and the tabs
 * read the title back.
 */
package info.selmevia.android.notificationCenter;

import android.support.v4.app.Fragment;

public final class PagerItem
{
	private String title;
	private Fragment fragment;

	public final String getTitle()
	{
		return this.title;
	}

	public final void setFragment(Fragment paramfragment)
	{
		this.fragment = paramfragment;
	}

	public final void setTitle(String paramString)
	{
		this.title = paramString;
	}

	public final Fragment getFragment()
	{
		return this.fragment;
	}
}
