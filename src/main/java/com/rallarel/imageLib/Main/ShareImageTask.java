/*
 * Writes the selected sticker's bitmap as a PNG to the app-private file temp1.png while a progress
 * dialog shows. If that write succeeds, it hands the package name of the chosen share item to
 * MainActivity.shareToPackage. The constructor stores the activity and the index of the share
 * item. onPreExecute shows the dialog, doInBackground writes the file and onPostExecute dismisses
 * the dialog and shares. ShareTextTask writes to the same file name, so each share replaces the
 * previous image.
 */
package com.rallarel.imageLib.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.rallarel.imageLib.Activities.MainActivity;

import java.io.OutputStream;

@SuppressLint("NewApi")
public class ShareImageTask extends AsyncTask<String, Void, Boolean> {
  private ProgressDialog progressDialog;
  private MainActivity activity;
  private int position;

  @Override
  protected Boolean doInBackground(String... params) {
    OutputStream outputStream;
    try {
      // MODE_PRIVATE replaces any earlier temp1.png in the app's private files directory.
      outputStream = activity.openFileOutput("temp1.png", Context.MODE_PRIVATE);
      // Uses effectBitmap when it exists and is not recycled. Otherwise it falls back to
      // originalBitmap.
      if (MainActivity.selectedSticker.effectBitmap != null && !MainActivity.selectedSticker.effectBitmap.isRecycled()) {
        MainActivity.selectedSticker.effectBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      } else {
        MainActivity.selectedSticker.originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      }
      outputStream.flush();
      outputStream.close();
      // Here true means the compress, flush and close calls ran without throwing.
      return true;
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      // The share item's package name is passed to shareToPackage. position must be a valid index
      // into items.
      String packageName = activity.shareAdapter.items.get(position).getPackageName();
      // A picture that could not be written is not shared.
      if (result) activity.shareToPackage(packageName);
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }

  }

  /**
   * position indexes activity.shareAdapter.items and is read only in onPostExecute.
   */
  public ShareImageTask(MainActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  protected void onPreExecute() {
    try {
      progressDialog = new ProgressDialog(activity);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setMessage("Sharing Image / Sticker... Please Wait");
      progressDialog.show();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

}
