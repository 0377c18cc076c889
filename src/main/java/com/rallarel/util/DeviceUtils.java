/*
 * Helpers for the screen size, generated view ids and the media scanner. The id counter is static,
 * so every caller draws from the same sequence.
 */
package com.rallarel.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicInteger;

/** Device helpers: the screen's size, fresh view ids and the media scanner. */
public class DeviceUtils {
  private static final AtomicInteger nextId = new AtomicInteger(1);

  /** The screen's width and height in pixels. */
  public int[] getScreenSize(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return new int[] { metrics.widthPixels, metrics.heightPixels };
  }

  /** A view id no other generated id has, for API levels without View.generateViewId(). */
  public static int generateId() {
    // Compare-and-set loop: two threads racing for the same value cannot both win it, so they
    // never get the same id. After 0x00FFFFFF the counter returns to 1.
    while (true) {
      int id = nextId.get();
      // resource ids carry a package byte, so generated ids stay below 0x01000000
      int next = id + 1 > 0x00FFFFFF ? 1 : id + 1;
      if (nextId.compareAndSet(id, next)) {
        return id;
      }
    }
  }

  /** Hands a saved file to the media scanner so that galleries show it. */
  public static void scanFile(Context context, String path) {
    // With no MIME types and no callback, the caller is not told how the scan went.
    MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
  }
}
