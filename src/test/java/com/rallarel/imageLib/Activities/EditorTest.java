/*
 * Abstract base for the editor tests: before each test it resets MainActivity's static state and
 * the database singleton, then launches MainActivity from the package's launcher intent. Its
 * helpers click views, answer dialogs, build solid bitmaps, count pixels, add and select pictures,
 * type text boxes and send touches. Every helper that triggers UI work idles the main looper
 * afterwards, so work posted by the click or dialog is done before a test checks anything.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.database.CardDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.IntPredicate;

/** Starts the editor as the launcher does, on a device with an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTest {
  /**
   * Kept so a test can deliver a new intent to the same running editor.
   */
  ActivityController<MainActivity> controller;
  MainActivity activity;

  @Before
  public void startEditor() throws Exception {
    // These live in static fields, so without a reset a selection, count or colour from an earlier
    // test would carry into this one.
    MainActivity.interstitialManager = null;
    MainActivity.interstitialCount = 0;
    MainActivity.selectedSticker = null;
    MainActivity.currentColor = 0xFFFF0000;
    // Nulling the private instance makes getInstance build a fresh database for this test's
    // context.
    Field database = CardDatabase.class.getDeclaredField("instance");
    database.setAccessible(true);
    database.set(null, null);
    // FileProvider keeps each authority's folders for the process; each test has its own data folder
    Field folders = FileProvider.class.getDeclaredField("sCache");
    folders.setAccessible(true);
    ((Map<?, ?>) folders.get(null)).clear();
    // With this executor, AsyncTask work runs inline on the thread that starts it.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Written before launch, so the ID is present when the editor first reads it.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d4e8b706");
    controller = launch();
    activity = controller.get();
  }

  static ActivityController<MainActivity> launch() {
    // The same intent the home screen uses, so the editor starts exactly as it does from the
    // launcher.
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // setup drives the activity through create, start, resume and visible; idling then runs
    // anything posted during startup.
    ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, launcher).setup();
    idle();
    return started;
  }

  static void idle() {
    ShadowLooper.idleMainLooper();
  }

  void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /** Answers yes on the latest confirm dialog. */
  static void confirm() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Needs a dialog with an alert_positive button to be showing; otherwise this throws.
    dialog.findViewById(R.id.alert_positive).performClick();
    idle();
  }

  static String latestMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertNotNull(dialog);
    // String.valueOf turns a missing message into "null", so a failed comparison still reports
    // clearly.
    return String.valueOf(shadowOf(dialog).getMessage());
  }

  static Bitmap solid(int width, int height, int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    return bitmap;
  }

  /** The pixels of a picture that match. */
  static int countPixels(Bitmap picture, IntPredicate matches) {
    int count = 0;
    for (int x = 0; x < picture.getWidth(); x++) {
      for (int y = 0; y < picture.getHeight(); y++) {
        // Visits every pixel once, so the cost is width times height calls to getPixel.
        if (matches.test(picture.getPixel(x, y))) count++;
      }
    }
    return count;
  }

  static Bitmap shown(ImageView view) {
    // Null when there is no drawable; otherwise the drawable must be a BitmapDrawable.
    return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  /** Adds a picture (sticker true: above the frame) and selects it in the stamp gallery. */
  void addAndSelect(Bitmap bitmap, boolean sticker) {
    // Only a non-sticker passes MainActivity.isFrame as the second argument; a sticker always
    // passes false.
    activity.addSticker(bitmap, !sticker && MainActivity.isFrame, sticker);
    idle();
    // A new picture is appended to the stamp adapter, so the last position is the one just added.
    int last = activity.stampAdapter.getCount() - 1;
    Gallery stamps = activity.findViewById(R.id.galleryStamp);
    stamps.performItemClick(null, last, last);
    idle();
  }

  /** Types the text into the text dialog and presses OK. */
  void addTextBox(String text) {
    click(R.id.buttonText);
    ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.textview_auto_text).setText(text);
    ShadowDialog.getLatestDialog().findViewById(R.id.ok_but).performClick();
    idle();
  }

  /** The topmost text box on the canvas, or null. */
  CustomTextView textBox() {
    CustomTextView found = null;
    for (int i = 0; i < activity.topLayout.getChildCount(); i++) {
      // Later children draw above earlier ones, so keeping the last match gives the topmost box.
      if (activity.topLayout.getChildAt(i) instanceof CustomTextView) {
        found = (CustomTextView) activity.topLayout.getChildAt(i);
      }
    }
    return found;
  }

  static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // A single-pointer event with equal down and event times, recycled once it has been
    // dispatched.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }
}
