/*
 * Robolectric tests of every way the editor hands its picture out: the share bar, the share card,
 * the wallpaper and the final picture screen, plus the update notice and the exit flow into the
 * more-apps grid. Each share-bar test first registers one app for an image/png ACTION_SEND through
 * installMessenger, then selects text or a sticker with helpers inherited from EditorTest and taps
 * the bar's first item. shareToMessenger checks the chooser and its target. sharedPicture then
 * opens the written file through its content Uri and decodes it, so the tests can compare sizes
 * and pixels.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.imageLib.R;
import com.rallarel.imageLib.customTextView.CustomTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** Drawn for real, so that a text box's controls would show in a shared picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest extends EditorTest {
  /**
   * Used both as the package of the registered resolve entry and as the package the share intent
   * must target, so the two checks stay in step.
   */
  private static final String MESSENGER = "com.example.messenger";

  private void installMessenger() {
    // The adapter reads each item's package name, so activityInfo must be set on the entry, not
    // just the label.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = MESSENGER;
    info.activityInfo.name = MESSENGER + ".Share";
    info.nonLocalizedLabel = "Messenger";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), info);
    // Runs after the registration, so the adapter's list holds this one app when
    // shareBarSendsTheSticker counts it as one item.
    activity.shareAdapter.startSharing();
  }

  /** The picture behind a shared Uri, which must be the app's own content Uri for the file, not a file Uri. */
  private Bitmap sharedPicture(Intent share, String file) throws Exception {
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
    assertEquals(file, uri.getLastPathSegment());
    // try-with-resources closes the stream after decoding. If the bytes are not an image,
    // decodeStream returns null and the caller's getWidth fails the test.
    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
      return BitmapFactory.decodeStream(in);
    }
  }

  /** Taps the first app of the share bar; returns the PNG handed to it. */
  private Bitmap shareToMessenger() throws Exception {
    ((Gallery) activity.findViewById(R.id.galleryShare)).performItemClick(null, 0, 0);
    // Lets queued work finish, so the chooser has been started before it is read.
    idle();
    // getNextStartedActivity consumes the intent, so a second share in the same test reads its own
    // chooser rather than the first one again.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The inner intent names the tapped app's package, so the picture goes straight to that app
    // rather than to any image handler.
    assertEquals(MESSENGER, share.getPackage());
    assertEquals("image/png", share.getType());
    return sharedPicture(share, "temp1.png");
  }

  /** The pixels of a text box's cross button (ic_cross) in a picture. */
  private static int crossPixels(Bitmap picture) {
    // Counts only exact ARGB matches, so a result of zero means the cross button was not drawn at
    // all.
    return countPixels(picture, pixel -> pixel == 0xFFD32F2F);
  }

  private CustomTextView addSelectedText() {
    addTextBox("Share me");
    CustomTextView box = textBox();
    // A touch inside the text view selects the box, and the share paths act on the current
    // selection.
    touch(box.textView, MotionEvent.ACTION_DOWN, 2, 2);
    idle();
    return box;
  }

  @Test
  public void shareBarSendsTheSticker() throws Exception {
    installMessenger();
    assertEquals(1, activity.shareAdapter.getCount());
    assertEquals(MESSENGER, activity.shareAdapter.items.get(0).getPackageName());
    addAndSelect(BitmapFactory.decodeResource(activity.getResources(), R.drawable.animal), true);
    // The shared PNG is as wide as the sticker's original bitmap, so the sticker goes out at its
    // own size, not as placed on the card.
    assertEquals(MainActivity.selectedSticker.originalBitmap.getWidth(), shareToMessenger().getWidth());
  }

  @Test
  public void shareBarSendsTheTextAndBothTogether() throws Exception {
    installMessenger();
    CustomTextView box = addSelectedText();
    // Text alone is shared at the text view's width.
    assertEquals(box.textView.getWidth(), shareToMessenger().getWidth());
    addAndSelect(solid(30, 20, 0xFF3366CC), true);
    Bitmap both = shareToMessenger();
    // Once a sticker is selected too, the whole top layout is shared, and the zero cross count
    // shows the box controls were left out.
    assertEquals(activity.topLayout.getWidth(), both.getWidth());
    assertEquals(0, crossPixels(both));
  }

  @Test
  public void shareBarSendsNothingWhenThePictureCannotBeWritten() {
    installMessenger();
    // Making a directory at the path the share writes to makes that write fail. The assertTrue
    // guards that the directory really exists, since otherwise the loop would prove nothing.
    assertTrue(activity.getFileStreamPath("temp1.png").mkdirs());
    Gallery bar = activity.findViewById(R.id.galleryShare);
    // the text alone, then the text and a sticker, then the sticker alone
    CustomTextView box = addSelectedText();
    for (int share = 0; share < 3; share++) {
      if (share == 1) addAndSelect(solid(30, 20, 0xFF3366CC), true);
      // Removing the box leaves only the sticker selected for the last pass.
      if (share == 2) box.findViewById(R.id.imgCross).performClick();
      bar.performItemClick(null, 0, 0);
      idle();
      // Every failed write must start no chooser at all.
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
  }

  @Test
  public void shareBarWithNothingSelectedAsksAndTextBoxShareButtonEmptiesAndFillsIt() {
    installMessenger();
    ((Gallery) activity.findViewById(R.id.galleryShare)).performItemClick(null, 0, 0);
    idle();
    // With nothing selected and the bar already holding an app, tapping it gives this message
    // instead of a chooser.
    assertEquals("Please select image / sticker / text you want to share and try again.", latestMessage());
    CustomTextView box = addSelectedText();
    // The box's share button toggles the bar: the first press fills it with the one registered
    // app, the second empties it, the third fills it again.
    box.findViewById(R.id.imgShare).performClick();
    assertEquals(1, activity.shareAdapter.getCount());
    box.findViewById(R.id.imgShare).performClick();
    assertEquals(0, activity.shareAdapter.getCount());
    box.findViewById(R.id.imgShare).performClick();
    assertEquals(1, activity.shareAdapter.getCount());
  }

  @Test
  public void shareCardSendsTheJpegWhenOnlineAndSaysSoWhenOffline() throws Exception {
    click(R.id.buttonShare);
    Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("image/jpeg", share.getType());
    // The card goes out as a JPEG named temp.jpg at the full width of the top layout.
    assertEquals(activity.topLayout.getWidth(), sharedPicture(share, "temp.jpg").getWidth());
    controller.pause().resume();
    // Pausing and resuming the activity removes the temporary JPEG.
    assertFalse(activity.getFileStreamPath("temp.jpg").exists());

    // With no active network, the share button gives the offline message rather than a share.
    shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    click(R.id.buttonShare);
    assertEquals("INTERNET may not present, please try again.", latestMessage());
  }

  @Test
  public void wallpaperIsTheCardWithoutTheTextBoxControls() {
    addSelectedText();
    click(R.id.buttonWallpaper);
    // Confirms the dialog, which starts the wallpaper task.
    ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
    // read before the task's onPostExecute recycles the picture
    Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertEquals(activity.topLayout.getWidth(), set.getWidth());
    // The wallpaper is the full card, and no cross pixels means the selected box's controls were
    // hidden when it was drawn.
    assertEquals(0, crossPixels(set));
    idle();
    // The toast appears only once idle has run the task's completion on the main thread.
    assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void finalPictureScreenShowsTheCard() {
    click(R.id.buttonFinalPicture);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(FinalCardActivity.class.getName(), intent.getComponent().getClassName());
    // The activity is built from the started intent, so it gets whatever extras the editor put
    // there.
    FinalCardActivity screen = Robolectric.buildActivity(FinalCardActivity.class, intent).setup().get();
    assertEquals(activity.topLayout.getWidth(), shown((ImageView) screen.findViewById(R.id.finalCardImage)).getWidth());
  }

  @Test
  public void updateNoticeShowsOnce() {
    // The flag is stored before launch, since the notice is decided when the activity starts.
    activity.getSharedPreferences("WISH_GREETING_CARD_PREF", Context.MODE_PRIVATE).edit()
        .putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", true).commit();
    launch();
    AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(notice.isShowing());
    assertTrue(String.valueOf(shadowOf(notice).getMessage()).startsWith("New version of App is available"));
    launch();
    // No newer dialog after the second launch means the notice was not shown again.
    assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void backOpensMoreAppsWhoseTapsOpenTheStore() {
    activity.onBackPressed();
    idle();
    assertEquals("Sure to Exit from App?", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.alert_message).getText().toString());
    // Confirming the exit finishes the editor and starts MoreApps.
    confirm();
    assertTrue(activity.isFinishing());
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(MoreApps.class.getName(), intent.getComponent().getClassName());

    MoreApps more = Robolectric.buildActivity(MoreApps.class, intent).setup().get();
    GridView grid = more.findViewById(R.id.moreAppsGrid);
    // The grid lists 36 apps.
    assertEquals(36, grid.getAdapter().getCount());
    // Position 5 opens that app's store page.
    grid.performItemClick(null, 5, 5);
    assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.rallarel.nature_foto_frames"),
        shadowOf(more).getNextStartedActivity().getData());
    // Menu item 3 opens a store search whose q parameter is checked here.
    shadowOf(more).clickMenuItem(3);
    assertEquals("rallarel", shadowOf(more).getNextStartedActivity().getData().getQueryParameter("q"));
    more.onBackPressed();
    assertTrue(more.isFinishing());
    assertNotSame(activity, more);
  }
}
