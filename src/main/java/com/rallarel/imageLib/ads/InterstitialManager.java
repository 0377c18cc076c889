/*
 * Creates the interstitial for the activity given to the constructor and, when asked, starts
 * loading it, keeping it in adHolder for the code that shows it.
 */
package com.rallarel.imageLib.ads;

import android.app.Activity;

import adnetwork.InterstitialAd;

/** Loads the interstitial ad that MainActivity.showInterstitialAd shows. */
public class InterstitialManager {
  public AdHolder adHolder;
  private Activity activity;

  public static class AdHolder {
    public InterstitialAd interstitial;
  }

  public InterstitialManager(Activity activity) {
    this.activity = activity;
  }

  /** Makes the interstitial, and loads it when load is true. */
  public void init(boolean load) {
    // adHolder stays null until init runs; each call replaces both the holder and the ad.
    adHolder = new AdHolder();
    adHolder.interstitial = new InterstitialAd(activity);
    if (load) {
      adHolder.interstitial.loadAd();
    }
  }
}
