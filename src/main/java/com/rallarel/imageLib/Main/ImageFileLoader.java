/*
 * Picks a sample size from the file's bounds alone, then decodes once at that size.
 */
package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file scaled down to about the size it is shown at. */
public class ImageFileLoader {

  /**
   * Decodes the file at a power-of-two sample size: the largest that keeps the picture at least
   * width by height (no limit when they are 0), raised further while the pixels would take more
   * than an eighth of the memory the VM may use.
   */
  public static Bitmap loadScaled(String path, int width, int height) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
    BitmapFactory.decodeFile(path, options);
    int sample = 1;
    if (width > 0 && height > 0) {
      // Doubles while the next halving still covers the target. For 4000 by 3000 with a target of
      // 1000 by 750 it goes 1, 2, 4 and stops at 4, since 4000 / 8 is below 1000.
      while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
        sample *= 2;
      }
    }
    long budget = Runtime.getRuntime().maxMemory() / 8;
    // Counts four bytes per ARGB pixel. With a 64 MB limit the budget is 8 MB, so a 4000 by 3000
    // file with no target goes 1 (48 MB), then 2 (12 MB), then 4 (3 MB).
    while ((long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > budget) {
      sample *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sample;
    return BitmapFactory.decodeFile(path, options);
  }
}
