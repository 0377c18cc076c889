/*
 * Lets the user pick a colour in HSV terms and reports it through a listener. The constructor
 * seeds the shared hsv array from the starting colour, inflates the layout and wires two touch
 * listeners. Those listeners write hue, or saturation and brightness, into hsv and then call
 * update, which recolours the new-colour swatch, redraws the square for the current hue and moves
 * both cursors. Cursor positions depend on view sizes, so a layout listener places them again
 * after every layout.
 */
package com.rallarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallarel.colorpicker.ColorPickerIds.ColorPickerLayouts;
import com.rallarel.colorpicker.ColorPickerIds.ColorPickerViewIds;

/**
 * A colour picker: a hue bar beside a saturation-brightness square, each with its cursor, and the
 * old colour beside the new one. OK hands the new colour to the listener; alpha stays opaque.
 */
public class ColorPickerDialog {

	/**
	 * OK calls onColorPicked; the Cancel button and cancelling the dialog (back or outside touch)
	 * both call onCancel.
	 */
	public interface ColorPickerListener {
		void onCancel(ColorPickerDialog dialog);

		void onColorPicked(ColorPickerDialog dialog, int color);
	}

	private final AlertDialog	dialog;
	private final View			viewHue;
	private final ImageView		viewSatBri;
	private final View			cursor;
	private final View			target;
	private final View			newColor;
	/** hue in degrees, saturation and brightness from 0 to 1 */
	private final float[]		hsv	= new float[3];

	public ColorPickerDialog(Context context, int color, final ColorPickerListener listener) {
		// hsv is filled before any view work, so the first update already shows the starting
		// colour.
		Color.colorToHSV(color, hsv);
		View view = LayoutInflater.from(context).inflate(ColorPickerLayouts.colorpickervel_dialog, null);
		viewHue = view.findViewById(ColorPickerViewIds.colorpickervel_viewHue);
		viewSatBri = view.findViewById(ColorPickerViewIds.colorpickervel_viewSatBri);
		cursor = view.findViewById(ColorPickerViewIds.colorpickervel_cursor);
		target = view.findViewById(ColorPickerViewIds.colorpickervel_target);
		newColor = view.findViewById(ColorPickerViewIds.colorpickervel_newColor);
		// The old-colour swatch is set once here and nothing else in the class touches it.
		view.findViewById(ColorPickerViewIds.colorpickervel_oldColor).setBackgroundColor(color);
		((ImageView) viewHue).setImageBitmap(hueBar());

		viewHue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of the bar maps to 360 and the bottom to 0. A touch at y 75 on a
				// 300-pixel bar gives 360 - 360 * 0.25 = 270. Every touch action, moves included,
				// updates the hue.
				hsv[0] = 360f - 360f * fraction(event.getY(), v.getHeight());
				// 360 is the same red as 0, so folding it keeps the hue from 0 up to, but not
				// including, 360.
				if (hsv[0] == 360f) hsv[0] = 0f;
				update();
				// Returning true consumes the down event, so the moves that follow keep arriving
				// here.
				return true;
			}
		});
		viewSatBri.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch at (50, 25) on a 100 by 100 square gives saturation 0.5 and brightness 1
				// - 0.25 = 0.75.
				hsv[1] = fraction(event.getX(), v.getWidth());
				hsv[2] = 1f - fraction(event.getY(), v.getHeight());
				update();
				return true;
			}
		});

		dialog = new AlertDialog.Builder(context).setView(view)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onColorPicked(ColorPickerDialog.this, getColor());
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(ColorPickerDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(ColorPickerDialog.this);
					}
				}).create();
		// Sizes are still zero at this point, so this call mainly sets the swatch and the square;
		// the layout listener corrects the cursors.
		update();
		// the cursors can be placed only once the views have their sizes
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				placeCursors();
			}
		});
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Clamps position / size to 0..1, so drags past an edge pin to it: 150 of 100 gives 1, and -20
	 * gives 0. A view not yet measured (size 0) yields 0 rather than an infinite or NaN ratio.
	 */
	private static float fraction(float position, int size) {
		return size <= 0 ? 0f : Math.max(0f, Math.min(1f, position / size));
	}

	/** Shows the new colour and repaints the square for the hue. */
	private void update() {
		newColor.setBackgroundColor(getColor());
		// The square is regenerated on every call, even for saturation-only touches.
		viewSatBri.setImageBitmap(satBriSquare(hsv[0]));
		placeCursors();
	}

	private void placeCursors() {
		RelativeLayout.LayoutParams hueParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// This inverts the hue touch mapping. Hue 270 on a 300-pixel bar lands 75 pixels below the
		// bar's top, and half the cursor's height is then subtracted to centre it.
		int hueTop = viewHue.getTop() + Math.round((1f - hsv[0] / 360f) * viewHue.getHeight()) - cursor.getHeight() / 2;
		// Params are only set when a margin differs. setLayoutParams requests a layout, which
		// fires the layout listener that calls this method again, and this check ends that cycle.
		if (hueParams.topMargin != hueTop) {
			hueParams.topMargin = hueTop;
			cursor.setLayoutParams(hueParams);
		}
		RelativeLayout.LayoutParams targetParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
		int left = viewSatBri.getLeft() + Math.round(hsv[1] * viewSatBri.getWidth()) - target.getWidth() / 2;
		int top = viewSatBri.getTop() + Math.round((1f - hsv[2]) * viewSatBri.getHeight()) - target.getHeight() / 2;
		if (targetParams.leftMargin != left || targetParams.topMargin != top) {
			targetParams.leftMargin = left;
			targetParams.topMargin = top;
			target.setLayoutParams(targetParams);
		}
	}

	/** The hues from red at the bottom round to red at the top. */
	private static Bitmap hueBar() {
		// A 1-pixel-wide column of 256 hues: row 0 is 360 (red) and row 128 is 180.
		int height = 256;
		int[] pixels = new int[height];
		for (int y = 0; y < height; y++) {
			pixels[y] = Color.HSVToColor(new float[] { 360f - 360f * y / height, 1f, 1f });
		}
		return Bitmap.createBitmap(pixels, 1, height, Bitmap.Config.ARGB_8888);
	}

	/** Saturation rising to the right, brightness rising upwards, at one hue. */
	private static Bitmap satBriSquare(float hue) {
		int size = 64;
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// x / 63 spans 0..1 across the 64 columns, so both edges reach exactly full and
				// zero saturation, and the same holds for brightness.
				pixels[y * size + x] = Color.HSVToColor(new float[] { hue, x / (size - 1f), 1f - y / (size - 1f) });
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
