/*
 * Stand-in for the ad network behind InterstitialManager. There is no ad service here: an ad is
 * loaded once it is asked to load, and show() only logs.
 */
package adnetwork;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void loadAd() {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    Log.i("AdStandIn", "interstitial shown");
  }
}
