/*
 * Builds the crop screen in crop_layout. A CropView draws the picture scaled to fit and centred,
 * with the crop rectangle on top, and a row of Cancel and Done buttons sits at the bottom. The
 * rectangle is kept in picture pixels, so touches are mapped from view to picture coordinates
 * before they move it. Either button reports to the owner and then recycles the picture, so the
 * handler is finished after one press.
 */
package com.rallarel.velosyscrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallarel.imageLib.R;

/**
 * Shows a picture in crop_layout with a crop rectangle that a drag inside moves and a drag at a
 * corner resizes, and Done and Cancel buttons. Done hands the part inside the rectangle to the
 * owner.
 */
public class CropHandler {
  private final CropActivity owner;
  private final Bitmap bitmap;
  private final CropView cropView;

  /**
   * activity supplies crop_layout and the context for new views, and owner receives the result.
   * Only onCropFinished empties crop_layout again.
   */
  public CropHandler(Activity activity, CropActivity owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
    ViewGroup cropLayout = activity.findViewById(R.id.crop_layout);
    cropView = new CropView(activity);
    cropLayout.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    LinearLayout buttons = new LinearLayout(activity);
    buttons.addView(button(activity, "Cancel", Color.rgb(198, 40, 40), false));
    buttons.addView(button(activity, "Done", Color.rgb(46, 125, 50), true));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    cropLayout.addView(buttons, params);
  }

  private Button button(Context context, String text, int color, final boolean done) {
    Button button = new Button(context);
    button.setText(text);
    button.setTextColor(Color.WHITE);
    button.setBackgroundColor(color);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The crop is cut before the picture is recycled; in the other order crop would read a
        // recycled bitmap.
        owner.onCropFinished(done ? crop() : null);
        bitmap.recycle();
      }
    });
    return button;
  }

  /** The part of the picture inside the crop rectangle. */
  Bitmap crop() {
    Rect r = cropView.bitmapRect();
    // bitmapRect keeps r inside the picture and non-empty, so the bounds suit createBitmap.
    return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
  }

  /** The picture, fitted to the view, with the crop rectangle over it in picture coordinates. */
  class CropView extends View {
    /** the crop rectangle, in picture pixels; it starts at the middle half of the picture */
    final RectF crop = new RectF(bitmap.getWidth() / 4f, bitmap.getHeight() / 4f, bitmap.getWidth() * 3 / 4f, bitmap.getHeight() * 3 / 4f);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint frame = new Paint();
    private final Matrix toView = new Matrix();
    private float lastX, lastY;
    /** 0 moves the rectangle; 1 to 4 drag the top-left, top-right, bottom-right, bottom-left corner */
    private int mode;

    CropView(Context context) {
      super(context);
      frame.setStyle(Paint.Style.STROKE);
      frame.setStrokeWidth(3);
      frame.setColor(Color.YELLOW);
    }

    Rect bitmapRect() {
      Rect r = new Rect();
      crop.round(r);
      // Rounded to whole pixels, then clipped to the picture; a rectangle dragged wholly off the
      // picture becomes the whole picture. For example, -50,10 to 200,300 on a 400 by 400 picture
      // becomes 0,10 to 200,300.
      if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
        r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
      }
      return r;
    }

    private float scale() {
      // The smaller ratio, so the whole picture shows; 1 before layout. A 2000 by 1000 picture in
      // a 1000 by 1000 view gets 0.5.
      return getWidth() == 0 ? 1f : Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
      float s = scale();
      toView.setScale(s, s);
      // Centres the scaled picture: that 2000 by 1000 picture becomes 1000 by 500 and moves down
      // 250.
      toView.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
      canvas.drawBitmap(bitmap, toView, paint);
      RectF shown = new RectF();
      toView.mapRect(shown, crop);
      canvas.drawRect(shown, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      float s = scale();
      // Undoes toView by hand: subtract the centring offset, then divide by the scale to get
      // picture pixels.
      float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
      float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
      if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
        // A reach of 24 view pixels, converted to picture pixels, so corners are as easy to grab
        // at any fit.
        float reach = 24 / s;
        float[][] corners = { { crop.left, crop.top }, { crop.right, crop.top }, { crop.right, crop.bottom }, { crop.left, crop.bottom } };
        mode = 0;
        // When several corners are in reach, as on a tiny rectangle, the last one checked wins.
        for (int i = 0; i < 4; i++) {
          if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
            mode = i + 1;
          }
        }
      } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
        // lastX and lastY are set on every event, so the first move measures from the touch-down
        // point.
        float dx = x - lastX, dy = y - lastY;
        if (mode == 0) {
          crop.offset(dx, dy);
        } else {
          // Each dragged edge keeps at least 1 picture pixel from the opposite edge, so the
          // rectangle can neither flip nor vanish.
          if (mode == 1 || mode == 4) crop.left = Math.min(crop.left + dx, crop.right - 1);
          if (mode == 2 || mode == 3) crop.right = Math.max(crop.right + dx, crop.left + 1);
          if (mode == 1 || mode == 2) crop.top = Math.min(crop.top + dy, crop.bottom - 1);
          if (mode == 3 || mode == 4) crop.bottom = Math.max(crop.bottom + dy, crop.top + 1);
        }
        invalidate();
      }
      lastX = x;
      lastY = y;
      return true;
    }
  }
}
