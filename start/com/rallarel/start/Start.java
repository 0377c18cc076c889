/*
 * Runs the launch check on the host, with no device. main runs the Device test through JUnitCore,
 * prints each failure's trace and exits with 0 on success or 1 otherwise. The test builds the
 * launcher activity, lets the main looper settle and draws the decor view into a bitmap. NATIVE
 * graphics mode makes that drawing produce real pixels.
 */
package com.rallarel.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: Robolectric stands in for the device. It launches the manifest's
 * launcher activity from its launcher intent on a device with an ANDROID_ID, and saves what the
 * screen shows as a PNG.
 */
public class Start {

  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(Device.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public static class Device {

    @Test
    public void launch() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      // The ID is stored before the activity is built, so its startup code can read it.
      Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d4e8b706");
      Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // A launch intent of null, or a class that is not an Activity, throws here and fails the
      // run.
      Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
      // Runs posted work, so the screen is drawn after it settles.
      ShadowLooper.idleMainLooper();
      View screen = activity.getWindow().getDecorView();
      // createBitmap throws when the decor view has zero width or height.
      Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(shot));
      // The path is relative to the working directory, and a missing target folder makes the write
      // throw.
      File file = new File("target/start-screen.png").getAbsoluteFile();
      try (FileOutputStream out = new FileOutputStream(file)) {
        // PNG is lossless, so the quality argument has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Started " + main.getName() + "; the screen is in " + file);
    }
  }
}
