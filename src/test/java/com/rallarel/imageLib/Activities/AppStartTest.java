/*
 * Checks the editor right after start, using EditorTest's activity and its shown, launch and click
 * helpers. The first test expects the frame view to show the second asset in frames, both
 * galleries to use the activity's adapters, and isFrame to be set. The second expects
 * interstitialCount to be 0 after the first start. It then expects the count to rise by one on a
 * second launch and again on the frames button.
 */
package com.rallarel.imageLib.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rallarel.imageLib.R;

import org.junit.Test;

import java.io.InputStream;

public class AppStartTest extends EditorTest {

  @Test
  public void startShowsFrameOneAndBothGalleries() throws Exception {
    String[] frames = activity.getAssets().list("frames");
    // The expected frame is the second name that list returns for the frames folder.
    InputStream in = activity.getAssets().open("frames/" + frames[1]);
    Bitmap expected = BitmapFactory.decodeStream(in);
    in.close();
    Bitmap frame = shown((ImageView) activity.findViewById(R.id.imageViewFrames));
    assertNotNull(frame);
    assertTrue(frame.sameAs(expected));
    assertSame(activity.stampAdapter, ((Gallery) activity.findViewById(R.id.galleryStamp)).getAdapter());
    assertSame(activity.shareAdapter, ((Gallery) activity.findViewById(R.id.galleryShare)).getAdapter());
    assertTrue(MainActivity.isFrame);
  }

  @Test
  public void secondStartShowsTheLoadedInterstitial() {
    assertEquals(0, MainActivity.interstitialCount);
    assertTrue(MainActivity.interstitialManager.adHolder.interstitial.isLoaded());
    launch();
    assertEquals(1, MainActivity.interstitialCount);
    click(R.id.buttonFrames);
    assertEquals(2, MainActivity.interstitialCount);
  }
}
