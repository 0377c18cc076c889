/*
 * Stand-in for the ad network's interstitial listener, with the callbacks MainActivity implements.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
  void onAdLoaded(Ad ad);

  void onError(Ad ad, AdError error);

  void onAdClicked(Ad ad);

  void onInterstitialDisplayed(Ad ad);

  void onInterstitialDismissed(Ad ad);
}
