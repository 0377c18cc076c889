/*
 * Robolectric tests of the editor canvas, run on the MainActivity that EditorTest starts before
 * each test. Pictures come in through the gallery picker, the camera callback and the asset grids.
 * Each test then checks where the picture lands in topLayout's child order relative to
 * foregroundImage, which decides whether it draws under or over the frame. Touch tests send built
 * MotionEvents straight to a TouchView and read its transform back. Drawing tests render views
 * into bitmaps and count the yellowish pixels of the selection mark. PickedImages answers the
 * content query that a picked Uri triggers, using a path set just before.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.rallarel.gesture.transform.TransformInfo;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.multitouch.StickerItem;
import com.rallarel.multitouch.TouchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Drawn for real, so that the selection mark shows; a test class runs in its own JVM (pom). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest extends EditorTest {

  /** The device's media store: a picked image's content Uri resolves to its file. */
  public static class PickedImages extends ContentProvider {
    /**
     * Set by the test before the provider is registered; every query answers with this one path,
     * whatever Uri is asked for.
     */
    static String path;

    @Override
    public boolean onCreate() {
      // Returning true reports the provider as loaded, so Robolectric can hand it out for its
      // authority.
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // The column names are whatever projection the caller asks for, and each row carries one
      // value, so the caller must project exactly one column, which then reads as the file path.
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] { path });
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      // The same type is returned for every Uri.
      return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * Position among topLayout's children, or -1 if the view is not one; a higher index is drawn
   * later and so lies on top.
   */
  private int indexInCanvas(View view) {
    return activity.topLayout.indexOfChild(view);
  }

  @Test
  public void galleryPictureIsScaledAndLiesUnderTheFrame() throws Exception {
    File file = new File(activity.getCacheDir(), "picked.png");
    FileOutputStream out = new FileOutputStream(file);
    solid(2000, 1600, 0xFF3366CC).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    PickedImages.path = file.getPath();
    // Registers the provider under the authority "picked", matching the Uri handed back on the
    // result.
    Robolectric.setupContentProvider(PickedImages.class, "picked");

    click(R.id.buttonSetBackground);
    // The background button must start ACTION_PICK for a result; receiveResult then routes the
    // chosen Uri to the activity's onActivityResult.
    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/images/1")));
    // Focus is reported explicitly and the looper idled, so any work the activity does on gaining
    // focus runs before the checks.
    activity.onWindowFocusChanged(true);
    idle();

    assertEquals(1, activity.stampAdapter.getCount());
    Bitmap picture = activity.stampAdapter.items.get(0).originalBitmap;
    View canvas = activity.findViewById(R.id.frameLayoutForeground);
    // Scaled down from 2000 but never narrower than the canvas.
    assertTrue(picture.getWidth() < 2000 && picture.getWidth() >= canvas.getWidth());
    // The source is 2000:1600, which is 5:4, so the aspect is kept only if width*4 equals
    // height*5; for example 1000x800 gives 4000 on both sides.
    assertEquals(picture.getWidth() * 4, picture.getHeight() * 5);
    // A gallery picture lies beneath the frame.
    assertTrue(indexInCanvas(activity.stampAdapter.items.get(0).view) < indexInCanvas(activity.foregroundImage));
  }

  @Test
  public void cameraOpensFromThePopupAndItsPictureLandsOnTheCanvas() {
    // One back-facing camera at index 0, so the popup should list exactly one entry.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    click(R.id.buttonCamera);
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    assertEquals(1, popup.getMenu().size());
    assertEquals("Back Camera", popup.getMenu().getItem(0).getTitle().toString());
    // Calling the listener directly stands for choosing that menu item.
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
    assertNotNull(activity.cameraHelper.camera);
    assertEquals(View.VISIBLE, activity.cameraPreview.getVisibility());

    // A 64x48 JPEG handed to the callback as the camera would deliver it; its width must survive
    // decoding into the new stamp.
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    solid(64, 48, 0xFF00AA00).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    activity.pictureTakenCallback.onPictureTaken(jpeg.toByteArray(), activity.cameraHelper.camera);
    idle();
    assertEquals(1, activity.stampAdapter.getCount());
    assertEquals(64, activity.stampAdapter.items.get(0).originalBitmap.getWidth());
    assertEquals(View.GONE, activity.cameraPreview.getVisibility());
  }

  @Test
  public void tapOnThePreviewWithoutACameraSaysSo() {
    // With no camera registered, tapping the preview must set the flag and show the message
    // instead of opening one.
    ShadowCamera.clearCameraInfo();
    activity.cameraPreview.performClick();
    idle();
    assertTrue(activity.cameraUnavailable);
    assertEquals("Camera is not available. Please restart.", latestMessage());
  }

  /** Opens the picture grid from the button, taps a position and hands the result back. */
  private Intent pickFromGrid(int button, int code, String folder, int position) throws Exception {
    // The click must start ImageGridLayoutActivity for a result, carrying the request code in the
    // "code" extra (for example 99 for frames, 98 for stickers).
    click(button);
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(ImageGridLayoutActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(code, intent.getIntExtra("code", 0));
    ImageGridLayoutActivity grid = Robolectric.buildActivity(ImageGridLayoutActivity.class, intent).setup().get();
    GridView view = grid.findViewById(R.id.gridImages);
    // The grid shows one tile per file in the named asset folder.
    assertEquals(activity.getAssets().list(folder).length, view.getAdapter().getCount());
    // The tapped position doubles as the item id.
    view.performItemClick(null, position, position);
    assertTrue(grid.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
    Intent result = shadowOf(grid).getResultIntent();
    // Pairs the grid's result with the original request intent, so the editor's onActivityResult
    // sees the matching request code.
    shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, result);
    idle();
    return result;
  }

  @Test
  public void framesGridLoadsThePickedFrameAndEntryZeroClearsIt() throws Exception {
    // The "id" extra echoes the tapped position, here 2.
    assertEquals(2, pickFromGrid(R.id.buttonFrames, 99, "frames", 2).getIntExtra("id", -1));
    // The frame shown for position 2 is the third file in the folder's listing order.
    InputStream in = activity.getAssets().open("frames/" + activity.getAssets().list("frames")[2]);
    assertTrue(shown(activity.foregroundImage).sameAs(BitmapFactory.decodeStream(in)));
    in.close();
    // Position 0 removes the frame rather than loading a file.
    pickFromGrid(R.id.buttonFrames, 99, "frames", 0);
    assertNull(shown(activity.foregroundImage));
    // so the grid's entry 0 shows no frame: one plain tile
    Intent frames = new Intent(activity, ImageGridLayoutActivity.class).putExtra("code", 99);
    GridView grid = Robolectric.buildActivity(ImageGridLayoutActivity.class, frames).setup().get().findViewById(R.id.gridImages);
    Bitmap first = shown((ImageView) grid.getAdapter().getView(0, null, grid));
    // A corner pixel equal to the centre pixel shows that tile 0 holds no frame drawing.
    assertEquals(first.getPixel(0, 0), first.getPixel(first.getWidth() / 2, first.getHeight() / 2));
  }

  @Test
  public void stickersGridAddsAStickerAboveTheFrame() throws Exception {
    // Position 1 of the objects folder becomes a sticker.
    pickFromGrid(R.id.buttonObjects, 98, "objects", 1);
    assertEquals(1, activity.stampAdapter.getCount());
    StickerItem sticker = activity.stampAdapter.items.get(0);
    assertTrue(sticker.isSticker);
    InputStream in = activity.getAssets().open("objects/" + activity.getAssets().list("objects")[1]);
    assertTrue(sticker.originalBitmap.sameAs(BitmapFactory.decodeStream(in)));
    in.close();
    // Unlike a gallery picture, a sticker is placed above the frame.
    assertTrue(indexInCanvas(sticker.view) > indexInCanvas(activity.foregroundImage));
  }

  /**
   * Builds a two-pointer event with ids 0 and 1 (0 is the default) at the given points, with equal
   * down and event times, precision 1, and all other fields zero.
   */
  private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
    MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
    properties[1].id = 1;
    MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
    coords[0].x = x0;
    coords[0].y = y0;
    coords[1].x = x1;
    coords[1].y = y1;
    long now = SystemClock.uptimeMillis();
    return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void onePictureDragsAndTwoFingersScaleAndRotateIt() {
    // A 40x40 sticker, so its half-width is 20 pixels around the centre read below.
    addAndSelect(solid(40, 40, 0xFFCC0000), true);
    TouchView view = activity.stampAdapter.items.get(0).view;
    TransformInfo before = new TransformInfo();
    view.readTransform(view.item, before);
    float x = before.centerX, y = before.centerY;

    // A point 60 pixels right of the centre lies outside the 20-pixel half-width, so the view
    // declines the touch.
    assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 60, y, 0)));
    // A one-finger drag of (30, 20) must move the centre by exactly that offset.
    touch(view, MotionEvent.ACTION_DOWN, x, y);
    touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20);
    touch(view, MotionEvent.ACTION_UP, x + 30, y + 20);
    TransformInfo moved = new TransformInfo();
    view.readTransform(view.item, moved);
    assertEquals(x + 30, moved.centerX, 0.01);
    assertEquals(y + 20, moved.centerY, 0.01);

    float cx = moved.centerX, cy = moved.centerY;
    // The first finger goes down alone, then pointer index 1 joins it, giving a horizontal span of
    // 20 pixels.
    touch(view, MotionEvent.ACTION_DOWN, cx - 10, cy);
    view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10, cy, cx + 10, cy));
    // The fingers move to a vertical span of 40: the distance 20 to 40 doubles the scale, and the
    // line turning from horizontal to vertical adds 90 to the angle.
    view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx, cy - 20, cx, cy + 20));
    TransformInfo turned = new TransformInfo();
    view.readTransform(view.item, turned);
    assertEquals(moved.scale * 2, turned.scale, 0.01);
    assertEquals(moved.angle + 90, turned.angle, 0.01);
  }

  /** The yellowish pixels of the selection mark on the picture's view as drawn, or in a bitmap. */
  private static int markPixels(View view) {
    // The view is drawn into a bitmap of its own size, so the mark is counted as it actually
    // renders.
    Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    return markPixels(drawn);
  }

  private static int markPixels(Bitmap drawn) {
    // Yellowish means strong red and green with weak blue; the solid test colours used here (pure
    // red, green or blue) never match.
    return countPixels(drawn, pixel -> Color.red(pixel) > 180 && Color.green(pixel) > 180 && Color.blue(pixel) < 100);
  }

  @Test
  public void stampGalleryTapSelectsThatPictureAndMarksItOnScreenOnly() {
    // The green picture is added last, so it ends up selected.
    addAndSelect(solid(30, 30, 0xFF0000CC), true);
    addAndSelect(solid(20, 20, 0xFF00CC00), false);
    assertSame(activity.stampAdapter.items.get(1), MainActivity.selectedSticker);
    ImageView thumbnail = (ImageView) activity.stampAdapter.getView(0, null, null);
    // The gallery thumbnail shows the stamp's own original bitmap instance.
    assertSame(activity.stampAdapter.items.get(0).originalBitmap, shown(thumbnail));
    // The mark appears on the selected view only: more than 40 pixels there and none on the other
    // view.
    assertTrue(markPixels(activity.stampAdapter.items.get(1).view) > 40);
    assertEquals(0, markPixels(activity.stampAdapter.items.get(0).view));
    // the saved card holds the card alone, without the mark of the selected top sticker
    ((Gallery) activity.findViewById(R.id.galleryStamp)).performItemClick(null, 0, 0);
    // Tapping gallery position 0 moves the mark onto the first picture.
    assertTrue(markPixels(activity.stampAdapter.items.get(0).view) > 40);
    activity.saveCard();
    byte[] saved = CardDatabase.getInstance(activity).getAllCards(true).get(0).thumbnail;
    // The thumbnail read back from the database decodes with no mark pixels.
    assertEquals(0, markPixels(BitmapFactory.decodeByteArray(saved, 0, saved.length)));
  }

  @Test
  public void togglesSlideTheListAndTheButtonsOutAndBack() {
    addAndSelect(solid(30, 30, 0xFF0000CC), true);
    // The effects list has to be showing before its toggle can hide it.
    click(R.id.buttonEffects);
    click(R.id.buttonHideAndShowListViewAnimation);
    // After hiding the list, the tag reads "show", naming what the next press does.
    assertEquals("show", activity.toggleListButton.getTag());
    // Advancing 1500 ms lets the slide-out finish, after which the list is set GONE.
    ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(View.GONE, activity.effectsList.getVisibility());
    click(R.id.buttonHideAndShowListViewAnimation);
    assertEquals("hide", activity.toggleListButton.getTag());
    // Showing the list again makes it visible at once, without waiting.
    assertEquals(View.VISIBLE, activity.effectsList.getVisibility());

    click(R.id.buttonHideAndShowScrollViewButtonsAnimation);
    // Unlike the list toggle, this tag reads "hide" once the buttons have been hidden.
    assertEquals("hide", activity.toggleButtonsButton.getTag());
    ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(View.GONE, activity.buttonsScrollView.getVisibility());
    View screen = (View) activity.toggleButtonsButton.getParent();
    // While hidden, the toggle button sits flush with its parent's right edge.
    assertEquals(screen.getWidth(), activity.toggleButtonsButton.getRight());
    click(R.id.buttonHideAndShowScrollViewButtonsAnimation);
    assertEquals(View.VISIBLE, activity.buttonsScrollView.getVisibility());
    // When shown, the toggle button's right edge meets the scroll view's left edge.
    assertEquals(activity.buttonsScrollView.getLeft(), activity.toggleButtonsButton.getRight());
  }
}
