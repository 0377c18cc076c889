/*
 * Robolectric tests of the effects list, frame blur and crop on the editor from EditorTest.
 * applyEffect taps a row and polls the progress dialog while idling the main looper, so the
 * worker's result reaches the sticker before the checks. COLOR is chosen so each effect turns one
 * known pixel into a value that can be worked out by hand, for example its negative or grey level.
 * Crop tests find the Done and Cancel buttons by their text inside crop_layout.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.rallarel.imageLib.R;
import com.rallarel.multitouch.StickerItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EffectsTest extends EditorTest {
  /**
   * Channels 0x80, 0x40 and 0x20, so each effect maps them to values that are easy to work out.
   */
  private static final int COLOR = 0xFF804020;

  /** Taps effect row i and waits until its worker has handed the result to the canvas. */
  private void applyEffect(int row) throws InterruptedException {
    activity.effectsList.performItemClick(null, row, row);
    Dialog progress = ShadowDialog.getLatestDialog();
    // Polls for up to 1000 times 10 ms, about 10 s, idling each time so the result posted back to
    // the main thread can dismiss the dialog.
    for (int i = 0; i < 1000 && progress.isShowing(); i++) {
      Thread.sleep(10);
      idle();
    }
    assertFalse(progress.isShowing());
  }

  @Test
  public void effectsListShowsEachEffectOnTheSelectedPicture() {
    addAndSelect(solid(200, 100, COLOR), true);
    click(R.id.buttonEffects);
    assertEquals(View.VISIBLE, activity.effectsList.getVisibility());
    ListAdapter rows = activity.effectsList.getAdapter();
    assertEquals(6, rows.getCount());
    Bitmap grey = (Bitmap) rows.getItem(0);
    // The 200-pixel-wide source is shown as 96-pixel previews.
    assertEquals(96, grey.getWidth());
    // Luma from channel weights 299, 587 and 114: (128*299 + 64*587 + 32*114) / 1000 = 79488 /
    // 1000 = 79, which is 0x4F, so the pixel is 0xFF4F4F4F.
    int y = (0x80 * 299 + 0x40 * 587 + 0x20 * 114) / 1000;
    assertEquals(0xFF000000 | y << 16 | y << 8 | y, grey.getPixel(10, 10));
    // Row 2 inverts each channel: 0xFF - 0x80 = 0x7F, 0xFF - 0x40 = 0xBF, 0xFF - 0x20 = 0xDF.
    assertEquals(0xFF7FBFDF, ((Bitmap) rows.getItem(2)).getPixel(10, 10));
  }

  @Test
  public void effectsWithoutASelectionAsksForOne() {
    click(R.id.buttonEffects);
    assertEquals("Please choose an image and try again.", latestMessage());
    // Without a selection, no adapter is ever set on the list.
    assertNull(activity.effectsList.getAdapter());
  }

  @Test
  public void tappedEffectRunsOnTheOriginalAndABusyTapIsRefused() throws Exception {
    addAndSelect(solid(40, 30, COLOR), true);
    click(R.id.buttonEffects);
    StickerItem sticker = MainActivity.selectedSticker;
    applyEffect(2);
    // The effect goes into effectBitmap, the original is left unchanged, and the sticker now shows
    // the effect.
    assertEquals(0xFF7FBFDF, sticker.effectBitmap.getPixel(5, 5));
    assertEquals(COLOR, sticker.originalBitmap.getPixel(5, 5));
    assertEquals(sticker.effectBitmap, sticker.getCurrentBitmap());

    // another row starts again from the original: posterised, not the negative posterised
    applyEffect(5);
    // Channels 0x80, 0x40 and 0x20 posterise to 0xAA, 0x55 and 0x00.
    assertEquals(0xFFAA5500, sticker.effectBitmap.getPixel(5, 5));

    // The second tap comes before the first worker finishes, so it is refused with a toast.
    activity.effectsList.performItemClick(null, 1, 1);
    activity.effectsList.performItemClick(null, 0, 0);
    assertEquals("Effect is already getting applied. Please wait", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aFailedEffectClosesItsDialogAndTheNextOneRuns() throws Exception {
    addAndSelect(solid(40, 30, COLOR), true);
    click(R.id.buttonEffects);
    StickerItem sticker = MainActivity.selectedSticker;
    Bitmap original = sticker.originalBitmap;
    sticker.originalBitmap = null; // the applier throws
    applyEffect(2);
    // The dialog still closes, and no effect bitmap is left behind.
    assertNull(sticker.effectBitmap);
    sticker.originalBitmap = original;
    // With the original restored, the same row runs again, so the failure did not leave the list
    // busy.
    applyEffect(2);
    assertEquals(0xFF7FBFDF, sticker.effectBitmap.getPixel(5, 5));
  }

  @Test
  public void blurSoftensTheFramesEdge() {
    Bitmap frame = shown(activity.foregroundImage);
    int edge = 0;
    // Scans the middle row from the left for the first pixel that is not fully opaque, the inner
    // edge of the frame's border.
    while (Color.alpha(frame.getPixel(edge, frame.getHeight() / 2)) == 255) {
      edge++;
    }
    click(R.id.buttonBlur);
    confirm();
    Bitmap blurred = shown(activity.foregroundImage);
    assertNotSame(frame, blurred);
    assertEquals(frame.getWidth(), blurred.getWidth());
    // That edge pixel starts fully transparent; after blurring it is partly opaque, and less so
    // than the outer border pixel.
    assertEquals(0, Color.alpha(frame.getPixel(edge, frame.getHeight() / 2)));
    int alpha = Color.alpha(blurred.getPixel(edge, frame.getHeight() / 2));
    assertTrue("alpha " + alpha, alpha > 30 && alpha < 225);
    assertTrue(Color.alpha(blurred.getPixel(0, frame.getHeight() / 2)) > alpha);
  }

  private View cropButton(String text) {
    // The second child of crop_layout holds the buttons.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.crop_layout)).getChildAt(1);
    for (int i = 0; i < buttons.getChildCount(); i++) {
      if (text.equals(((android.widget.Button) buttons.getChildAt(i)).getText().toString())) {
        return buttons.getChildAt(i);
      }
    }
    // Fails, naming the text, when no button has it.
    throw new AssertionError(text);
  }

  @Test
  public void cropDoneAddsTheMiddleHalfAndASecondCropWaits() {
    addAndSelect(solid(100, 80, COLOR), true);
    click(R.id.buttonCrop);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_layout).getVisibility());
    assertTrue(activity.cropInProgress);
    // A second crop while one is open only shows a toast.
    click(R.id.buttonCrop);
    assertEquals("Work in progress", ShadowToast.getTextOfLatestToast());

    cropButton("Done").performClick();
    idle();
    assertEquals(View.GONE, activity.findViewById(R.id.crop_layout).getVisibility());
    assertFalse(activity.cropInProgress);
    assertEquals(2, activity.stampAdapter.getCount());
    StickerItem cutout = activity.stampAdapter.items.get(1);
    // A 100x80 source gives a 50x40 cut-out, the middle half in each direction.
    assertEquals(50, cutout.originalBitmap.getWidth());
    assertEquals(40, cutout.originalBitmap.getHeight());
    assertFalse(cutout.isSticker);
    // The cut-out is not a sticker and lies beneath the frame.
    assertTrue(activity.topLayout.indexOfChild(cutout.view) < activity.topLayout.indexOfChild(activity.foregroundImage));

    click(R.id.buttonCrop);
    // Cancel closes the crop and clears the flag without adding a stamp, so the count stays at 2.
    cropButton("Cancel").performClick();
    idle();
    assertFalse(activity.cropInProgress);
    assertEquals(View.GONE, activity.findViewById(R.id.crop_layout).getVisibility());
    assertEquals(2, activity.stampAdapter.getCount());
  }
}
