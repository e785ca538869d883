package com.google.ads;

/**
 * Stand-in for the ad service's banner sizes, not the ad SDK.
 */
public final class AdSize
{
  public static final AdSize BANNER = new AdSize();
}
