/*
 * Robolectric tests of the editor's text and paint tools, driven through the same views a user
 * taps. enterText opens the text dialog, shows its suggestions and confirms, and textBox() then
 * finds the box it added. pickCyan works the colour picker dialog that both the text box colour
 * control and the paint colour button open. The paint test follows strokes through
 * FingerPaintView's paths and undonePaths lists and the undo and redo buttons' visibility.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.rallarel.colorpicker.ColorPickerIds.ColorPickerViewIds;
import com.rallarel.imageLib.Quotes.QuotesActivity;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.paint.FingerPaintView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TextAndPaintTest extends EditorTest {

  /** Types into the text dialog and presses OK. */
  private Dialog enterText(String text) {
    click(R.id.buttonText);
    Dialog dialog = ShadowDialog.getLatestDialog();
    AutoCompleteTextView input = dialog.findViewById(R.id.textview_auto_text);
    // Touching the empty input opens its suggestion popup.
    touch(input, MotionEvent.ACTION_DOWN, 5, 5);
    assertTrue(input.isPopupShowing());
    input.setText(text);
    dialog.findViewById(R.id.ok_but).performClick();
    // Lets the dialog's queued work finish before the box is looked up.
    idle();
    return dialog;
  }

  @Test
  public void okAddsTheTextBoxAndAnEmptyOkAddsNothing() {
    Dialog dialog = enterText("Happy Birthday");
    assertFalse(dialog.isShowing());
    CustomTextView box = textBox();
    assertEquals("Happy Birthday", box.getText());
    // A new box starts with font10, opaque red and size 20.
    assertEquals("fonts/font10.ttf", box.getFontName());
    assertEquals(0xFFFF0000, box.getTextColor());
    assertEquals(20f, box.getTextSize(), 0);

    // Removing the first box means the null at the end shows that the empty OK added nothing, not
    // that the old box had gone.
    activity.topLayout.removeView(box);
    assertFalse(enterText("").isShowing());
    assertNull(textBox());
  }

  @Test
  public void greetingPickedOnTheQuotesScreenBecomesATextBox() {
    click(R.id.buttonGreetingsText);
    // The quotes screen is started for a result, which this test hands back to the editor itself
    // with receiveResult.
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(QuotesActivity.class.getName(), intent.getComponent().getClassName());
    QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class, intent).setup().get();
    ListView list = quotes.findViewById(R.id.quotesList);
    String[] greetings = activity.getResources().getStringArray(R.array.greetings);
    assertEquals(greetings.length, list.getAdapter().getCount());
    list.performItemClick(null, 3, 3);
    assertEquals(Activity.RESULT_OK, shadowOf(quotes).getResultCode());
    shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(quotes).getResultIntent());
    idle();
    // Position 3 picked on the list gives greetings[3], so the list's order is the array's order.
    assertEquals(greetings[3], textBox().getText());
  }

  /** Picks hue 180 on the bar and full saturation and brightness on the square: cyan. */
  private static void pickCyan() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    View hue = dialog.findViewById(ColorPickerViewIds.colorpickervel_viewHue);
    View square = dialog.findViewById(ColorPickerViewIds.colorpickervel_viewSatBri);
    // Half the bar's height is hue 180 of 360.
    touch(hue, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 2f);
    // The right edge gives full saturation and the top row full brightness; with hue 180 this
    // gives 0xFF00FFFF.
    touch(square, MotionEvent.ACTION_DOWN, square.getWidth(), 0);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void textBoxControlsColourFontZoomEditAndRemove() {
    enterText("Hello");
    CustomTextView box = textBox();
    touch(box.textView, MotionEvent.ACTION_DOWN, 2, 2);
    // Touching the box makes its text view the activity's selected text and shows its controls.
    assertEquals(box.textView, activity.selectedText);
    assertEquals(View.VISIBLE, box.findViewById(R.id.imgFTextColor).getVisibility());

    box.findViewById(R.id.imgFTextColor).performClick();
    idle();
    pickCyan();
    // The pick also sets the shared static currentColor, which later dialogs start from.
    assertEquals(0xFF00FFFF, MainActivity.currentColor);
    assertEquals(0xFF00FFFF, box.textView.getCurrentTextColor());

    box.findViewById(R.id.imgFTextFont).performClick();
    idle();
    ListView fonts = ShadowAlertDialog.getLatestAlertDialog().getListView();
    assertEquals(21, fonts.getAdapter().getCount());
    fonts.performItemClick(null, 2, 2);
    // List position 2 gives font3, so the positions count from 0 and the font names from 1.
    assertEquals("fonts/font3.ttf", box.getFontName());

    for (int i = 0; i < 600; i++) box.findViewById(R.id.btnZoomPlus).performClick();
    // 600 presses are more than enough, so the size stops at its limits: 500 at most and 5 at
    // least.
    assertEquals(500f, box.getTextSize(), 0);
    for (int i = 0; i < 600; i++) box.findViewById(R.id.btnZoomMinus).performClick();
    assertEquals(5f, box.getTextSize(), 0);

    box.findViewById(R.id.btnEditText).performClick();
    EditText editor = box.findViewById(R.id.editCustomTextView);
    assertEquals(View.VISIBLE, editor.getVisibility());
    editor.setText("Hello again");
    // Touching the boundary commits the edit and hides the editor.
    touch(box.findViewById(R.id.layoutFTextViewBoundary), MotionEvent.ACTION_DOWN, 1, 1);
    assertEquals("Hello again", box.getText());
    assertEquals(View.GONE, editor.getVisibility());

    box.findViewById(R.id.imgCross).performClick();
    assertNull(textBox());

    // a box never given a colour edits in the colour it shows
    CustomTextView plain = new CustomTextView(activity);
    // The box is tied to the activity before its edit control is used.
    plain.setMainActivity(activity);
    plain.findViewById(R.id.btnEditText).performClick();
    assertEquals(plain.textView.getCurrentTextColor(), plain.<EditText>findViewById(R.id.editCustomTextView).getCurrentTextColor());
  }

  @Test
  public void fingerPaintDrawsUndoesAndRedoesStrokes() {
    click(R.id.buttonFingerPaint);
    // The paint surface is the first child of its frame.
    FingerPaintView paint = (FingerPaintView) ((android.view.ViewGroup) activity.findViewById(R.id.frameLayoutFingerPaint)).getChildAt(0);
    View undo = activity.findViewById(R.id.buttonUndo), redo = activity.findViewById(R.id.buttonRedo);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPaintControls).getVisibility());
    // Undo stays hidden until there is a stroke to undo.
    assertEquals(View.GONE, undo.getVisibility());

    click(R.id.buttonColorChange);
    pickCyan();
    touch(paint, MotionEvent.ACTION_DOWN, 10, 10);
    touch(paint, MotionEvent.ACTION_MOVE, 40, 30);
    // Down, move and up make one path, in the colour picked just before.
    touch(paint, MotionEvent.ACTION_UP, 60, 50);
    assertEquals(1, paint.paths.size());
    assertEquals(0xFF00FFFF, paint.paths.get(0).color);
    assertEquals(View.VISIBLE, undo.getVisibility());
    assertEquals(View.GONE, redo.getVisibility());

    click(R.id.buttonUndo);
    assertEquals(0, paint.paths.size());
    // Undo moves the path to undonePaths, and the two buttons swap visibility.
    assertEquals(1, paint.undonePaths.size());
    assertEquals(View.GONE, undo.getVisibility());
    assertEquals(View.VISIBLE, redo.getVisibility());
    click(R.id.buttonRedo);
    assertEquals(1, paint.paths.size());
    assertEquals(View.VISIBLE, undo.getVisibility());
    assertEquals(View.GONE, redo.getVisibility());

    // A second press turns painting off, hides the controls and makes touches return false without
    // adding a path.
    click(R.id.buttonFingerPaint);
    assertFalse(paint.paintEnabled);
    assertEquals(View.GONE, activity.findViewById(R.id.layoutPaintControls).getVisibility());
    assertEquals(View.GONE, undo.getVisibility());
    assertFalse(paint.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    assertEquals(1, paint.paths.size());
  }
}
