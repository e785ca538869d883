package com.google.ads;

/**
 * Stand-in for the ad service's request, not the ad SDK: it carries nothing.
 */
public class AdRequest
{
}
