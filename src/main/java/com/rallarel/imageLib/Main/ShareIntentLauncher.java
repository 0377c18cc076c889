/*
 * Runs synchronously on the caller's thread. It hides the text controls, snapshots the canvas and
 * writes it to temp1.png in private files, then passes the share bar item's package to the
 * activity.
 */
package com.rallarel.imageLib.Main;

import android.content.Context;
import android.graphics.Bitmap;

import com.rallarel.imageLib.Activities.MainActivity;

import java.io.OutputStream;

/**
 * Shares the selected sticker and the selected text together, as the canvas shows them, to the
 * app at a position of the share bar.
 */
public class ShareIntentLauncher {
  private MainActivity activity;
  private int position;

  /**
   * position indexes activity.shareAdapter.items and must still be valid when launch runs.
   */
  public ShareIntentLauncher(MainActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  public void launch() {
    activity.hideTextControls();
    Bitmap card = new LayoutCapturer(activity).snapshot();
    try {
      OutputStream outputStream = activity.openFileOutput("temp1.png", Context.MODE_PRIVATE);
      card.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      outputStream.close();
      activity.shareToPackage(activity.shareAdapter.items.get(position).getPackageName());
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
    // The bitmap is recycled whether or not the write or the share succeeded; a failure is only
    // logged, and only in debug mode.
    card.recycle();
  }
}
