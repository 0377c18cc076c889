/*
 * Renders the selected text view to a bitmap and shares it through the app-private file temp1.png.
 * onPreExecute shows a progress dialog and takes the view's drawing cache on the UI thread.
 * doInBackground writes that bitmap as a PNG. onPostExecute releases the cache, recycles the
 * bitmap, dismisses the dialog and, on success, passes the chosen share item's package name to
 * MainActivity.shareToPackage. ShareImageTask uses the same file name, so the latest share
 * replaces it.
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
public class ShareTextTask extends AsyncTask<String, Void, Boolean> {
  private ProgressDialog progressDialog;
  private Bitmap bitmap;
  private MainActivity activity;
  private int position;

  @Override
  protected Boolean doInBackground(String... params) {
    // The try-with-resources closes the stream even if compress throws. A null bitmap from a
    // failed capture throws here and yields false.
    try (OutputStream outputStream = activity.openFileOutput("temp1.png", Context.MODE_PRIVATE)) {
      boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      outputStream.flush();
      // The result is compress's own report of whether the PNG was written.
      return written;
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    try {
      // Turning the cache off here pairs with the enable in onPreExecute, and runs before the
      // bitmap taken from it is recycled.
      activity.selectedText.setDrawingCacheEnabled(false);
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
        bitmap = null;
      }
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      // position must be a valid index into items. An out-of-range value throws and is caught, so
      // nothing is shared.
      String packageName = activity.shareAdapter.items.get(position).getPackageName();
      // A picture that could not be written is not shared.
      if (result) activity.shareToPackage(packageName);
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }

  }

  public ShareTextTask(MainActivity activity, int position) {
    this.activity = activity;
    this.position = position;

  }

  @Override
  protected void onPreExecute() {
    try {
      progressDialog = new ProgressDialog(activity);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setMessage("Sharing Text... Please Wait");
      progressDialog.show();
      // Turning the cache off and then on discards any earlier cache, so getDrawingCache builds it
      // again from the view's current text.
      activity.selectedText.setDrawingCacheEnabled(false);
      activity.selectedText.setDrawingCacheEnabled(true);
      bitmap = activity.selectedText.getDrawingCache();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }

  }

}
