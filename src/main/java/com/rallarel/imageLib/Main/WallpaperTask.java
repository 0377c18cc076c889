/*
 * Follows the same three steps as sharing. A UI-thread snapshot is taken behind a progress dialog,
 * the wallpaper is set in the background, and then the bitmap is recycled, the dialog dismissed
 * and a toast says whether it worked.
 */
package com.rallarel.imageLib.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.rallarel.imageLib.Activities.MainActivity;

/** Sets the card, as the canvas shows it, as the device's wallpaper. */
@SuppressLint("NewApi")
public class WallpaperTask extends AsyncTask<Void, Void, Boolean> {
  private MainActivity activity;
  private ProgressDialog progressDialog;
  private Bitmap card;

  public WallpaperTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity, "", "Setting Wallpaper... Please Wait");
    // Called before the snapshot, so whatever it hides is left out of the capture.
    activity.hideTextControls();
    card = new LayoutCapturer(activity).snapshot();
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    try {
      // setBitmap may throw, for example an IOException, which becomes a false result and the
      // failure toast.
      WallpaperManager.getInstance(activity.getApplicationContext()).setBitmap(card);
      return true;
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
      return false;
    }
  }

  @Override
  protected void onPostExecute(Boolean done) {
    card.recycle();
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    Toast.makeText(activity.getApplicationContext(), done ? "Wallpaper set." : "Wallpaper could not be set.", Toast.LENGTH_SHORT).show();
  }
}
