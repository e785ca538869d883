package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, not the ad SDK: an empty view; loadAd shows nothing.
 */
public class AdView extends View
{
  public AdView(Activity activity, AdSize size, String adUnitId)
  {
    super(activity);
  }

  public void loadAd(AdRequest request)
  {
  }
}
