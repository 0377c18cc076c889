/*
 * A picture's bitmaps, the view showing it and the transform that TouchView reads, edits and draws
 * with; the transform fields are package-private.
 */
package com.rallarel.multitouch;

import android.graphics.Bitmap;

/** A picture on the canvas: its bitmaps, the view that shows it, and where it lies. */
public class StickerItem {
  public TouchView view;
  public Bitmap originalBitmap;
  /** The result of the last effect, or null. */
  public Bitmap effectBitmap;
  /** True for stickers, which lie above the frame; false for pictures and cut-outs. */
  public boolean isSticker;
  /**
   * NaN marks a picture not yet placed; TouchView centres it and fits it to the view on first use.
   */
  float centerX = Float.NaN;
  float centerY = Float.NaN;
  float scale = 1f;
  float angle;

  /** The effect result while there is one, else the original. */
  public Bitmap getCurrentBitmap() {
    if (effectBitmap != null && !effectBitmap.isRecycled()) {
      return effectBitmap;
    }
    return originalBitmap;
  }
}
