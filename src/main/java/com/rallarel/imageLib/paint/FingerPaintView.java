/*
 * Records finger strokes as paths while paintEnabled is set, drawing the finished strokes in order
 * and then the one in progress. undo and redo move the last stroke between paths and undonePaths.
 * After every change the FingerPaintController is told which of its undo and redo buttons to show.
 * Finishing a new stroke empties the redo list.
 */
package com.rallarel.imageLib.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.Main.FingerPaintController;

import java.util.ArrayList;

/**
 * Finger strokes over the picture, each in the colour MainActivity.currentColor had when it began.
 * While paintEnabled is false, touches pass on to the views below.
 */
public class FingerPaintView extends View {
  public boolean paintEnabled = false;
  public ArrayList<Stroke> paths = new ArrayList<Stroke>();
  public ArrayList<Stroke> undonePaths = new ArrayList<Stroke>();
  private FingerPaintController controller;
  private Stroke current;
  /**
   * One paint serves every stroke; draw sets the stroke's own colour just before each path.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public static class Stroke {
    public final Path path = new Path();
    public final int color;

    Stroke(int color) {
      this.color = color;
    }
  }

  public FingerPaintView(Context context, FingerPaintController controller) {
    super(context);
    this.controller = controller;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // Eight density-independent pixels: at density 2 the line is 16 pixels wide.
    paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    for (Stroke stroke : paths) {
      draw(canvas, stroke);
    }
    if (current != null) {
      draw(canvas, current);
    }
  }

  private void draw(Canvas canvas, Stroke stroke) {
    paint.setColor(stroke.color);
    canvas.drawPath(stroke.path, paint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!paintEnabled) {
      // Refusing ACTION_DOWN passes the touch to the views below, and the rest of that gesture
      // then skips this view.
      return false;
    }
    float x = event.getX(), y = event.getY();
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      // The colour is read once here, so a change to currentColor in the middle of a stroke does
      // not alter that stroke.
      current = new Stroke(MainActivity.currentColor);
      current.path.moveTo(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      // A move or lift with no stroke begun is ignored.
      if (current != null) current.path.lineTo(x, y);
      break;
    case MotionEvent.ACTION_UP:
      if (current != null) {
        current.path.lineTo(x, y);
        paths.add(current);
        current = null;
        // A finished stroke starts a new history, so the strokes taken back can no longer be
        // redone.
        undonePaths.clear();
        controller.hideRedoButton();
        controller.showUndoButton();
      }
      break;
    default:
      break;
    }
    invalidate();
    return true;
  }

  /** Takes the last stroke back. */
  public void undo() {
    move(paths, undonePaths);
  }

  /** Puts the last stroke taken back again. */
  public void redo() {
    move(undonePaths, paths);
  }

  /**
   * Shared by undo and redo, and does nothing when the source list is empty. The button states
   * then follow from both lists: undoing the only stroke leaves paths empty and undonePaths with
   * one stroke, so undo hides and redo shows.
   */
  private void move(ArrayList<Stroke> from, ArrayList<Stroke> to) {
    if (from.isEmpty()) {
      return;
    }
    to.add(from.remove(from.size() - 1));
    if (paths.isEmpty()) controller.hideUndoButton(); else controller.showUndoButton();
    if (undonePaths.isEmpty()) controller.hideRedoButton(); else controller.showRedoButton();
    invalidate();
  }
}
