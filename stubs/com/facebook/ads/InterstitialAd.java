/*
 * Stand-in for the ad network's interstitial ad. There is no ad service here: a load reports a
 * loaded ad to the listener at once, and showing only logs.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
  private final String placementId;
  private InterstitialAdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public void setAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  /**
   * Reports onAdLoaded at once, inside this call; the real SDK loads over the network
   * asynchronously.
   */
  public void loadAd() {
    loaded = true;
    if (listener != null) {
      listener.onAdLoaded(this);
    }
  }

  public void destroy() {
    loaded = false;
    listener = null;
  }

  public boolean show() {
    if (!loaded) {
      return false;
    }
    loaded = false;
    Log.i("AdStandIn", "interstitial " + placementId + " shown");
    if (listener != null) {
      listener.onInterstitialDisplayed(this);
    }
    return true;
  }
}
