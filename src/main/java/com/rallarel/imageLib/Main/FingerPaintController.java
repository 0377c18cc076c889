/*
 * Toggles the paint control bar and its undo and redo buttons between VISIBLE and GONE. The
 * buttons' state is recorded in public flags, so callers can ask without looking at the views.
 */
package com.rallarel.imageLib.Main;

import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;

/** Shows and hides finger paint's controls: the control bar, and undo and redo in it. */
public class FingerPaintController {
  /**
   * These flags only track changes made through this class, and they start false whatever the
   * layout shows.
   */
  public boolean undoButtonShown = false;
  public boolean redoButtonShown = false;
  private MainActivity activity;

  public FingerPaintController(MainActivity activity) {
    this.activity = activity;
  }

  public void showPaintControls() {
    activity.findViewById(R.id.layoutPaintControls).setVisibility(View.VISIBLE);
  }

  public void hidePaintControls() {
    activity.findViewById(R.id.layoutPaintControls).setVisibility(View.GONE);
  }

  public void showUndoButton() {
    undoButtonShown = show(R.id.buttonUndo, true);
  }

  public void hideUndoButton() {
    undoButtonShown = show(R.id.buttonUndo, false);
  }

  public void showRedoButton() {
    redoButtonShown = show(R.id.buttonRedo, true);
  }

  public void hideRedoButton() {
    redoButtonShown = show(R.id.buttonRedo, false);
  }

  /**
   * Sets the view and returns the same value, so each caller updates the view and its flag in one
   * step.
   */
  private boolean show(int id, boolean shown) {
    activity.findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    return shown;
  }
}
