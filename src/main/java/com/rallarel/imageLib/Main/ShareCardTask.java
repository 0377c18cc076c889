/*
 * Shares the card in three steps. On the UI thread it opens a progress dialog and snapshots the
 * canvas. In the background it writes that bitmap as a full-quality JPEG to temp.jpg. Back on the
 * UI thread it recycles the bitmap, closes the dialog and, if the write worked, offers the file
 * through a chooser.
 */
package com.rallarel.imageLib.Main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.rallarel.imageLib.Activities.MainActivity;

import java.io.OutputStream;

/** Writes the card to temp.jpg in the app's files and sends it out through a chooser. */
@SuppressLint("NewApi")
public class ShareCardTask extends AsyncTask<Void, Void, Boolean> {
  private MainActivity activity;
  private ProgressDialog progressDialog;
  private Bitmap card;

  public ShareCardTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity, "", "Sharing Card... Please Wait");
    // The capture happens here rather than in the background because it hides and shows views.
    card = new LayoutCapturer(activity).snapshot();
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    try {
      // MODE_PRIVATE replaces any earlier temp.jpg.
      OutputStream outputStream = activity.openFileOutput("temp.jpg", Context.MODE_PRIVATE);
      card.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      outputStream.close();
      return true;
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
      return false;
    }
  }

  @Override
  protected void onPostExecute(Boolean written) {
    // The file is already written by now, so the bitmap is no longer needed.
    card.recycle();
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // A failed write shares nothing and shows no message.
    if (written) {
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("image/jpeg");
      // FileProvider needs a provider with this authority declared in the manifest. The read grant
      // lets the chosen app open the private file.
      share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
          activity.getPackageName() + ".fileprovider", activity.getFileStreamPath("temp.jpg")));
      share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      activity.startActivity(Intent.createChooser(share, "Share card"));
    }
  }
}
