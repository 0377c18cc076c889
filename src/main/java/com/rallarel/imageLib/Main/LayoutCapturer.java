package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.rallarel.imageLib.R;

/**
 * Hides the controls that lie over the picture inside relativeLayoutTop, so that its drawing cache
 * holds the card alone, and gives them back the visibility they had.
 */
public class LayoutCapturer {
  private static final int[] CONTROLS = { R.id.surfaceView };

  private Activity activity;
  private int[] visibility = new int[CONTROLS.length];

  public LayoutCapturer(Activity activity) {
    this.activity = activity;
  }

  public void prepare() {
    for (int i = 0; i < CONTROLS.length; i++) {
      View control = activity.findViewById(CONTROLS[i]);
      visibility[i] = control.getVisibility();
      control.setVisibility(View.GONE);
    }
  }

  public void restore() {
    for (int i = 0; i < CONTROLS.length; i++) {
      activity.findViewById(CONTROLS[i]).setVisibility(visibility[i]);
    }
  }

  /** A copy of the card as relativeLayoutTop shows it, without the controls. */
  public Bitmap snapshot() {
    prepare();
    View layout = activity.findViewById(R.id.relativeLayoutTop);
    layout.setDrawingCacheEnabled(false);
    layout.setDrawingCacheEnabled(true);
    Bitmap copy = layout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    layout.setDrawingCacheEnabled(false);
    restore();
    return copy;
  }
}
