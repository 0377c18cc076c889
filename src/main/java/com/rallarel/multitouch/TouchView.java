/*
 * Draws one StickerItem through a matrix built from its centre, scale and angle, and edits those
 * values from touch gestures. A picture with no position yet is centred and shrunk to fit the
 * first time it is drawn, hit-tested or read. startGesture snapshots the transform and the finger
 * positions at each gesture start and each change of fingers. Every move then sets the transform
 * from that snapshot plus the change since, instead of adding up small steps.
 */
package com.rallarel.multitouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.rallarel.gesture.transform.TouchState;
import com.rallarel.gesture.transform.TransformInfo;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.adapter.StampAdapter;

/**
 * Shows one picture over the whole canvas at its place, scale and angle. One finger on the
 * picture drags it, two fingers scale and rotate it; a touch beside the picture passes on to the
 * views below.
 */
public class TouchView extends View {
  /**
   * The item points back at this view, so code holding only the item can redraw it.
   */
  public StickerItem item = new StickerItem();
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint markPaint = new Paint();
  /**
   * The transform at the start of the gesture, or at the last change of fingers.
   */
  private final TransformInfo start = new TransformInfo();
  /**
   * The finger focus, spacing and angle at that same moment; startDistance 0 means there is no
   * two-finger baseline.
   */
  private float downX, downY, startDistance, startRotation;

  public TouchView(Context context) {
    super(context);
    item.view = this;
    markPaint.setStyle(Paint.Style.STROKE);
    markPaint.setStrokeWidth(4);
    markPaint.setColor(Color.YELLOW);
  }

  /** Shows the bitmap and lists the picture in the stamp gallery. */
  public void setImage(Bitmap bitmap) {
    item.originalBitmap = bitmap;
    if (getContext() instanceof MainActivity) {
      StampAdapter stamps = ((MainActivity) getContext()).stampAdapter;
      stamps.items.add(item);
      stamps.notifyDataSetChanged();
    }
    invalidate();
  }

  public void applyTransform(StickerItem target, TransformInfo info, TouchState state) {
    // Ignored unless the TouchState is active. The target may belong to another view, and that
    // view is the one redrawn.
    if (info == null || state == null || !state.isActive) {
      return;
    }
    target.centerX = info.centerX;
    target.centerY = info.centerY;
    target.scale = info.scale;
    target.angle = info.angle;
    target.view.invalidate();
  }

  public void readTransform(StickerItem source, TransformInfo info) {
    // Places this view's item first, so reading it before its first draw gives real numbers
    // instead of NaN.
    placeIfNew();
    info.centerX = source.centerX;
    info.centerY = source.centerY;
    info.scale = source.scale;
    info.angle = source.angle;
  }

  /** A new picture starts in the middle of the canvas, shrunk to fit it. */
  private void placeIfNew() {
    Bitmap bitmap = item.getCurrentBitmap();
    // Skipped while the view has no width yet, so a picture added before layout is placed on its
    // first draw after layout.
    if (!Float.isNaN(item.centerX) || bitmap == null || getWidth() == 0) {
      return;
    }
    item.centerX = getWidth() / 2f;
    item.centerY = getHeight() / 2f;
    // Capped at 1 so that small pictures keep their size. A 2000 by 1000 bitmap in a 1000 by 1500
    // view gets min(1, min(0.5, 1.5)) = 0.5.
    item.scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
  }

  private Matrix matrix() {
    Bitmap bitmap = item.getCurrentBitmap();
    Matrix matrix = new Matrix();
    // Moving the bitmap's centre to the origin first makes scaling and rotation happen around it;
    // the last step moves it to its place.
    matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
    matrix.postScale(item.scale, item.scale);
    matrix.postRotate(item.angle);
    matrix.postTranslate(item.centerX, item.centerY);
    return matrix;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Bitmap bitmap = item.getCurrentBitmap();
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    placeIfNew();
    Matrix matrix = matrix();
    canvas.drawBitmap(bitmap, matrix, paint);
    // The selection frame is drawn in bitmap coordinates through the same matrix, so it turns and
    // scales with the picture.
    if (MainActivity.selectedSticker == item) {
      canvas.save();
      canvas.concat(matrix);
      canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), markPaint);
      canvas.restore();
    }
  }

  /** True when the point lies on the picture as it is drawn. */
  boolean hits(float x, float y) {
    Bitmap bitmap = item.getCurrentBitmap();
    if (bitmap == null) {
      return false;
    }
    placeIfNew();
    Matrix inverse = new Matrix();
    // Maps the touch back into bitmap pixels, so a rotated picture is tested against its drawn
    // outline and not its bounding box.
    matrix().invert(inverse);
    float[] point = { x, y };
    inverse.mapPoints(point);
    return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      if (!hits(event.getX(), event.getY())) {
        return false;
      }
      startGesture(event);
      return true;
    case MotionEvent.ACTION_POINTER_DOWN:
    case MotionEvent.ACTION_POINTER_UP:
      // Rebasing on every change of fingers keeps the picture from jumping when the focus switches
      // between one finger and the midpoint of two.
      startGesture(event);
      return true;
    case MotionEvent.ACTION_MOVE:
      // Fingers 100 pixels apart at the start and 150 now turn a starting scale of 0.8 into 1.2.
      if (event.getPointerCount() >= 2 && startDistance > 0) {
        item.scale = start.scale * distance(event) / startDistance;
        item.angle = start.angle + rotation(event) - startRotation;
      }
      item.centerX = start.centerX + focusX(event) - downX;
      item.centerY = start.centerY + focusY(event) - downY;
      invalidate();
      return true;
    default:
      // Other actions, the final lift among them, change nothing; the next touch takes a fresh
      // snapshot.
      return true;
    }
  }

  /** Remembers the transform and the fingers at the start of a gesture or a change of fingers. */
  private void startGesture(MotionEvent event) {
    readTransform(item, start);
    startDistance = 0;
    // A lifting event still counts the leaving finger, so the focus is taken from a finger that
    // stays. startDistance stays 0, so scaling waits for another finger to land.
    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
      int staying = event.getActionIndex() == 0 ? 1 : 0;
      downX = event.getX(staying);
      downY = event.getY(staying);
      return;
    }
    downX = focusX(event);
    downY = focusY(event);
    if (event.getPointerCount() >= 2) {
      startDistance = distance(event);
      startRotation = rotation(event);
    }
  }

  private static float focusX(MotionEvent event) {
    return event.getPointerCount() >= 2 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
  }

  private static float focusY(MotionEvent event) {
    return event.getPointerCount() >= 2 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
  }

  private static float distance(MotionEvent event) {
    return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
  }

  private static float rotation(MotionEvent event) {
    // The angle in degrees of the line from finger 0 to finger 1; subtracting the start angle
    // gives the turn.
    return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
  }
}
