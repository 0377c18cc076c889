/*
 * Takes a snapshot of relativeLayoutTop with on-screen helpers hidden. prepare stores each listed
 * control's visibility and the selected sticker, then hides and clears them; restore writes them
 * back. The two must alternate, because a second prepare would store the hidden state. snapshot
 * wraps a drawing-cache copy between the two.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;
import com.rallarel.multitouch.StickerItem;

/**
 * Hides the controls that lie over the picture inside relativeLayoutTop, and the selected
 * sticker's mark, so that its drawing cache holds the card alone; restore() gives them back.
 */
public class LayoutCapturer {
  /**
   * Views hidden for the capture; their visibilities are saved by index in visibility.
   */
  private static final int[] CONTROLS = { R.id.surfaceView };

  private Activity activity;
  private int[] visibility = new int[CONTROLS.length];
  private StickerItem selected;

  public LayoutCapturer(Activity activity) {
    this.activity = activity;
  }

  public void prepare() {
    selected = MainActivity.selectedSticker;
    // The shared static selection is cleared here, and restore puts back the same object.
    MainActivity.selectedSticker = null;
    for (int i = 0; i < CONTROLS.length; i++) {
      View control = activity.findViewById(CONTROLS[i]);
      visibility[i] = control.getVisibility();
      control.setVisibility(View.GONE);
    }
  }

  public void restore() {
    MainActivity.selectedSticker = selected;
    if (selected != null) {
      // Redraws the sticker so that its mark appears again.
      selected.view.invalidate();
    }
    for (int i = 0; i < CONTROLS.length; i++) {
      activity.findViewById(CONTROLS[i]).setVisibility(visibility[i]);
    }
  }

  /** A copy of the card as relativeLayoutTop shows it, without the controls. */
  public Bitmap snapshot() {
    prepare();
    View layout = activity.findViewById(R.id.relativeLayoutTop);
    // Switching the cache off first discards any earlier cache, so the capture reflects the
    // controls just hidden.
    layout.setDrawingCacheEnabled(false);
    layout.setDrawingCacheEnabled(true);
    // The cache is freed once it is disabled, so it is copied first; the caller receives the copy
    // and recycles it.
    Bitmap copy = layout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    layout.setDrawingCacheEnabled(false);
    restore();
    return copy;
  }
}
