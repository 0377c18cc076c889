/*
 * Pops up a simple alert holding the message, closed by its OK button.
 */
package com.rallarel.imageLib.Main;

import android.app.Activity;
import android.app.AlertDialog;

/** Shows a message with an OK button. */
public class MessageHelper {

  public void showMessage(Activity activity, String message) {
    new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
  }
}
