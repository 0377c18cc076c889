/*
 * Shows an alert titled Update with the given message and an OK button that just closes it.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.AlertDialog;

/** Tells that a new version of the app is available. */
public class UpdateDialog {

  public void show(Activity activity, String message) {
    new AlertDialog.Builder(activity).setTitle("Update").setMessage(message).setPositiveButton("OK", null).show();
  }
}
