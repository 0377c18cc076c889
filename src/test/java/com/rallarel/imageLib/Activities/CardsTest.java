/*
 * Robolectric tests of saving, listing, deleting, reopening and flattening cards in the editor
 * started by EditorTest. compose builds a card with known values, so the stored record can be
 * checked field by field after a save or a reopen. Storage state is set through ShadowEnvironment
 * and ShadowStatFs before saving, to reach each outcome of the photo saver. SavedCardsActivity is
 * built from the intent the editor starts, and a tapped card comes back to the running editor
 * through controller.newIntent.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rallarel.gesture.transform.TouchState;
import com.rallarel.gesture.transform.TransformInfo;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.imageLib.model.CardData;
import com.rallarel.imageLib.model.TextItem;
import com.rallarel.multitouch.TouchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class CardsTest extends EditorTest {

  private CardDatabase database() {
    // A singleton; EditorTest clears its instance before each test, so every test starts with an
    // empty store.
    return CardDatabase.getInstance(activity);
  }

  /** A sticker moved to a known place, a cut-out and a text box. */
  private void compose() {
    addAndSelect(solid(40, 30, 0xFFCC0000), true);
    TouchView sticker = MainActivity.selectedSticker.view;
    TransformInfo place = new TransformInfo();
    // Centre (70, 90), scale 1.5 and angle 30 are written through applyTransform with an active
    // touch state, so these exact values can be checked after a save or a reopen.
    place.centerX = 70;
    place.centerY = 90;
    place.scale = 1.5f;
    place.angle = 30;
    TouchState state = new TouchState();
    state.isActive = true;
    sticker.applyTransform(sticker.item, place, state);
    // A 20x20 non-sticker picture, which the saved card counts as its one cut-out.
    addAndSelect(solid(20, 20, 0xFF00CC00), false);
    addTextBox("Wild greetings");
  }

  private static void mountStorage(int availableBlocks) {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // 100000 total blocks, with the given count both free and available; the tests use 10000 to
    // save successfully and 100 to trigger the no-space message.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, availableBlocks, availableBlocks);
  }

  private static String photoSaverMessage() {
    // The saver's text is the first child of the dialog's custom view, not its message, which
    // latestMessage would read.
    View view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    return ((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString();
  }

  @Test
  public void saveStoresTheCardAndWritesTheJpeg() {
    mountStorage(10000);
    compose();
    click(R.id.buttonSave);
    // Answers yes to the save confirmation.
    confirm();

    ArrayList<CardData> cards = database().getAllCards(true);
    assertEquals(1, cards.size());
    // Looked up with argument 2 this card yields null, while with 1 it comes back with its
    // content.
    assertNull(database().getCard(cards.get(0).getId(), 2));
    CardData card = database().getCard(cards.get(0).getId(), 1);
    assertEquals(1, card.stickers.size());
    assertEquals(1, card.cutouts.size());
    assertEquals(70f, card.stickers.get(0).transform.centerX, 0.01);
    assertEquals(30f, card.stickers.get(0).transform.angle, 0.01);
    // The sticker image is stored at its original 40-pixel width, not at the 1.5 scale.
    assertEquals(40, BitmapFactory.decodeByteArray(card.stickers.get(0).image, 0, card.stickers.get(0).image.length).getWidth());
    assertEquals("Wild greetings", card.textItems.get(0).text);
    // No font was chosen, so this is the font the text dialog assigns.
    assertEquals("fonts/font10.ttf", card.textItems.get(0).fontName);
    assertNotNull(card.thumbnail);
    // The stored background has the width of the frame bitmap.
    assertEquals(shown(activity.foregroundImage).getWidth(), BitmapFactory.decodeByteArray(card.background, 0, card.background.length).getWidth());

    // Exactly one .jpg is written, and it spans the whole canvas width.
    File folder = new File(Environment.getExternalStorageDirectory(), "Wild Animals Frames");
    File[] photos = folder.listFiles();
    assertEquals(1, photos.length);
    assertTrue(photos[0].getName().endsWith(".jpg"));
    assertEquals(activity.topLayout.getWidth(), BitmapFactory.decodeFile(photos[0].getPath()).getWidth());
  }

  @Test
  public void saveAnswersAMissingCardAFullOneAndAFailedWrite() throws Exception {
    // An unmounted card must be reported before any write is tried.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    click(R.id.buttonSave);
    confirm();
    assertEquals("Please check SdCard. Either it is not present or is mounted as read only.", photoSaverMessage());
    // 100 available blocks is reported as no free space.
    mountStorage(100);
    click(R.id.buttonSave);
    confirm();
    assertEquals("SdCard doesn't have free space. Please free some space and try again.", photoSaverMessage());
    // a plain file where the app's folder goes: the picture cannot be written
    mountStorage(10000);
    File folder = new File(Environment.getExternalStorageDirectory(), "Wild Animals Frames");
    // The parent is created and a plain file takes the folder's name, so the folder cannot be made
    // and the write fails.
    folder.getParentFile().mkdirs();
    assertTrue(folder.createNewFile());
    click(R.id.buttonSave);
    confirm();
    // No success toast appears when the write fails.
    assertNull(ShadowToast.getTextOfLatestToast());
    assertEquals("Picture could not be saved. Please check SdCard and try again.", photoSaverMessage());
  }

  private SavedCardsActivity openSavedCards() {
    click(R.id.buttonSavedPictures);
    // The saved-cards screen is started plainly, not for a result.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(SavedCardsActivity.class.getName(), intent.getComponent().getClassName());
    SavedCardsActivity saved = Robolectric.buildActivity(SavedCardsActivity.class, intent).setup().get();
    idle();
    return saved;
  }

  @Test
  public void savedCardsGridShrinksOnEachDelete() {
    // Opened before any save, the screen shows its empty-state label.
    SavedCardsActivity empty = openSavedCards();
    assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoSavedCard).getVisibility());
    activity.saveCard();
    activity.saveCard();
    // Read once, so the ids can be matched to grid rows in this order.
    ArrayList<CardData> shown = database().getAllCards(true);
    SavedCardsActivity saved = openSavedCards();
    GridView grid = saved.findViewById(R.id.gv_saved_cards);
    assertEquals(2, grid.getCount());
    assertEquals(View.GONE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());

    // Row 0 is deleted each pass: with left 1 it removes shown[0], with left 0 it removes
    // shown[1], and the grid count falls 2, 1, 0.
    for (int left = 1; left >= 0; left--) {
      long first = shown.get(1 - left).getId();
      grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_button).performClick();
      // Idling lets the delete confirmation appear before it is answered.
      idle();
      confirm();
      assertEquals(left, grid.getCount());
      assertNull(database().getCard(first, 1));
    }
    assertEquals(0, database().getAllCards(true).size());
    assertEquals(View.VISIBLE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());
    saved.findViewById(R.id.back_from_saved_card).performClick();
    assertTrue(saved.isFinishing());
  }

  @Test
  public void tappedCardReopensInTheRunningEditor() {
    compose();
    activity.saveCard();
    TextItem text = database().getCard(database().getAllCards(true).get(0).getId(), 1).textItems.get(0);
    for (int i = 0; i < 3; i++) addTextBox("Gone");
    // Left and top differ, so a reopen that swapped them would fail the checks below.
    assertTrue(text.left != text.top);
    // The editor is changed after saving, so the reopen must replace its content rather than add
    // to it.
    addAndSelect(solid(10, 10, 0xFF0000CC), true);
    SavedCardsActivity saved = openSavedCards();
    ((GridView) saved.findViewById(R.id.gv_saved_cards)).performItemClick(null, 0, 0);
    Intent reopen = shadowOf(saved).getNextStartedActivity();
    // Tapping a card finishes the saved-cards screen and starts the editor with an intent that
    // newIntent delivers to the running instance.
    assertTrue(saved.isFinishing());
    controller.newIntent(reopen);
    idle();

    // Two stamps come back, the saved sticker and cut-out; the sticker added afterwards is gone.
    assertEquals(2, activity.stampAdapter.getCount());
    TransformInfo place = new TransformInfo();
    TouchView sticker = null;
    for (int i = 0; i < 2; i++) {
      if (activity.stampAdapter.items.get(i).isSticker) sticker = activity.stampAdapter.items.get(i).view;
    }
    sticker.readTransform(sticker.item, place);
    // The sticker's stored centre y and scale are restored.
    assertEquals(90f, place.centerY, 0.01);
    assertEquals(1.5f, place.scale, 0.01);
    int boxes = 0;
    for (int i = 0; i < activity.topLayout.getChildCount(); i++) {
      View child = activity.topLayout.getChildAt(i);
      if (child instanceof CustomTextView) {
        boxes++;
        assertEquals("Wild greetings", ((CustomTextView) child).getText());
        assertEquals(text.left, ((CustomTextView) child).getControlLeft());
        assertEquals(text.top, ((CustomTextView) child).getControlTop());
      }
    }
    // Only the saved text box remains; the three added later are gone.
    assertEquals(1, boxes);
  }

  @Test
  public void applyChangesFlattensTheCanvasIntoTheFrame() {
    compose();
    // Extra text boxes make sure every box is merged, not only the first.
    for (int i = 0; i < 3; i++) addTextBox("More");
    Bitmap before = shown(activity.foregroundImage);
    click(R.id.buttonApplyChanges);
    confirm();
    // Applying the changes clears all stamps from the gallery.
    assertEquals(0, activity.stampAdapter.getCount());
    for (int i = 0; i < activity.topLayout.getChildCount(); i++) {
      View child = activity.topLayout.getChildAt(i);
      assertTrue(!(child instanceof TouchView) && !(child instanceof CustomTextView));
    }
    Bitmap flat = shown(activity.foregroundImage);
    assertNotNull(flat);
    // The frame is a new bitmap, the same instance as snapshotBitmap, spanning the whole canvas
    // width.
    assertTrue(flat != before);
    assertSame(activity.snapshotBitmap, flat);
    assertEquals(activity.topLayout.getWidth(), flat.getWidth());
  }
}
