/*
 * Asks ConnectivityManager for the active network and reports whether it is connected and, when
 * asked, whether it is of one type.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a network connection. */
public class NetworkChecker {

  /**
   * @param type 0 for any connection, else a ConnectivityManager type the connection must have
   */
  public boolean isConnected(Context context, int type) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    // No service or no active network counts as offline. Asking for TYPE_WIFI while only mobile
    // data is up returns false.
    return info != null && info.isConnected() && (type == 0 || info.getType() == type);
  }
}
