/*
 * Declares the native per-pixel effect call and makes the small mutable copies that previews are
 * built from.
 */
package com.rallarel.imageLib.Main;

import android.graphics.Bitmap;

/**
 * The Java side of the native ImageFilters library (src/main/jni), which MainActivity loads: the
 * per-pixel work of each effect over ARGB pixels.
 */
public class FilterProcessor {
  /** The effects, in the order of their numbers in the native library. */
  public static final String[] EFFECT_NAMES = { "Grey", "Sepia", "Negative", "Brighter", "Warmer", "Posterise" };

  /** The longer side of a preview, in pixels. */
  private static final int PREVIEW_SIZE = 96;

  /** Applies effect number effect to the ARGB pixels of a width by height picture, in place. */
  public native void applyEffect(int[] pixels, int width, int height, int effect);

  /** A small copy of the bitmap for the effects list. */
  public Bitmap createPreview(Bitmap bitmap) {
    // Only shrinks, making the longer side 96. For example, 960 by 480 gives scale 0.1 and a 96 by
    // 48 preview, while a 50 by 40 picture keeps its size.
    float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
    // Rounding can reach 0 for a very thin picture, so each side is kept at least 1.
    int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
    int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
    // copy returns a separate mutable ARGB_8888 bitmap, so later work on the preview leaves the
    // source untouched.
    return Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
  }
}
