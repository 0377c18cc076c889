/*
 * Stand-in for the ad network's obfuscated interstitial ad. There is no ad service here: a load
 * reports a loaded ad to the listener at once, and showing only logs.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class i implements a_2 {
  private final String placementId;
  private k listener;
  private boolean loaded;

  public i(Context context, String placementId) {
    this.placementId = placementId;
  }

  /** Sets the listener. */
  public void a(k listener) {
    this.listener = listener;
  }

  /** Loads an ad. */
  public void a() {
    loaded = true;
    if (listener != null) {
      listener.a(this);
    }
  }

  /** Destroys the ad. */
  public void b() {
    loaded = false;
    listener = null;
  }

  /** Shows the loaded ad. */
  public boolean c() {
    if (!loaded) {
      return false;
    }
    loaded = false;
    Log.i("AdStandIn", "interstitial " + placementId + " shown");
    if (listener != null) {
      listener.c(this);
    }
    return true;
  }
}
