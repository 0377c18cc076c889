/*
 * Copies the picture's pixels into an ARGB int array, lets the native filter change them in place,
 * and builds a new ARGB_8888 bitmap of the same size from them.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;

/** Runs an effect over a picture; the picture itself is left as it is. */
public class EffectApplier {
  private FilterProcessor filter = new FilterProcessor();

  public Bitmap apply(Context context, Bitmap bitmap, int effect) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    // effect is an index into FilterProcessor.EFFECT_NAMES.
    filter.applyEffect(pixels, width, height, effect);
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }
}
