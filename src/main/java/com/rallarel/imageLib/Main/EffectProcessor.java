/*
 * Builds every effect's preview once, up front, by running EffectApplier over the same small
 * picture for each effect number in turn. Lookups by number then only index the arrays.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;

/** Each effect's preview of one small picture, for the effects list. */
public class EffectProcessor {
  /**
   * Index i holds the preview for effect number i, matching EFFECT_NAMES.
   */
  private Bitmap[] previews = new Bitmap[FilterProcessor.EFFECT_NAMES.length];

  public EffectProcessor(Context context, Bitmap preview) {
    EffectApplier applier = new EffectApplier();
    for (int i = 0; i < previews.length; i++) {
      previews[i] = applier.apply(context, preview, i);
    }
  }

  public int getCount() {
    return previews.length;
  }

  public String getName(int effect) {
    return FilterProcessor.EFFECT_NAMES[effect];
  }

  public Bitmap getPreview(int effect) {
    return previews[effect];
  }

  /** Frees the previews. */
  public void release() {
    for (Bitmap preview : previews) {
      // Recycled previews can no longer be drawn, so any list showing them must be dropped first.
      preview.recycle();
    }
  }
}
