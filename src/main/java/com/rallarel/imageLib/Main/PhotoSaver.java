/*
 * Saves a snapshot of the activity's relativeLayoutTop layout as a JPEG in a folder named after
 * the app on external storage. savePhoto checks that storage is mounted and has at least 2 MB
 * free. It then names the photo after the current time in milliseconds and starts SavePhotoTask.
 * Failures show a one-button message dialog. SavePhotoTask captures the layout's drawing cache on
 * the UI thread in onPreExecute, after LayoutCapturer.prepare and blacking out the four temp
 * views. doInBackground writes that bitmap, and onPostExecute releases the cache, restores the
 * views, recycles the bitmap and reports. dialog and hasError are shared between the message
 * dialog and the task.
 */
package com.rallarel.imageLib.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarel.util.DeviceUtils;
import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Helps in saving photo into sdcard
 */
public class PhotoSaver {

  /**
   * Used both as the Context for dialogs and files, and to look up the layout and temp views being
   * captured.
   */
  private MainActivity activity;

  /**
   * At most one message dialog is held at a time, and a new one replaces any that is showing.
   */
  private AlertDialog dialog;

  /** Text field for the name of photo */
  private EditText nameInput;

  /** Name of photo used for saving in sdcard */
  private String photoName;

  /** Flag which indicates if an error occurred */
  private boolean hasError = false;

  /**
   * Starts as the external storage root plus a separator, and the constructor appends the app
   * label. For example, "/storage/emulated/0/" becomes "/storage/emulated/0/Cards" for a label
   * "Cards". If the label lookup returns null, the string concatenation yields a folder named
   * "null".
   */
  private String saveDir = Environment.getExternalStorageDirectory().toString() + File.separator;

  public PhotoSaver(MainActivity activity) {
    this.activity = activity;
    // The folder is named after the app's label.
    this.saveDir = saveDir + getAppName();
  }

  /**
   * Entry method to start saving photo into sdcard Checks whether sdcard is present,
   * is writable and has free space
   */
  public void savePhoto() {
    try {
      // Free space is checked only once storage is known to be mounted.
      if (isStorageWritable()) {
        if (hasFreeSpace()) {
          showNameDialog();
        } else {
          hasError = true;
          showMessage("SdCard doesn't have free space. Please free some space and try again.");
        }
      } else {
        hasError = true;
        showMessage("Please check SdCard. Either it is not present or is mounted as read only.");
      }
    } catch (Exception e) {
      // Exceptions are printed only in debug mode, and no message is shown for them.
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

  /**
   * Returns name of hosting application Used for creating folder name in sdcard to save photo
   * inside it
   * @return Name of hosting Application
   */
  @SuppressLint("NewApi")
  private String getAppName() {
    String appName = null;
    try {
      appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
    return appName;
  }

  /**
   * Checks whether sd-card is present and is writable or not
   * @return True if SdCard present and is mounted in read/write mode
   */
  private boolean isStorageWritable() {
    try {
      // Returns true only when the state equals MEDIA_MOUNTED. Every other state, read-only
      // included, and any exception give false.
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
          return false;
        } else {
          return true;
        }
      }
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
    return false;
  }

  /**
   * Checks whether sd-card has free space or not
   * @return True when free space is at least 2MB
   */
  private boolean hasFreeSpace() {
    try {
      long MEGABYTE = 1024 * 1024;
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      // Both factors are widened to long before multiplying, so 4,000,000 blocks of 4096 bytes do
      // not overflow int.
      long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
      // Integer division rounds down. For example, 500 blocks of 4096 bytes is 2,048,000 bytes,
      // which gives 1 MB and so false, while 1000 blocks gives 3 MB and so true.
      long megAvailable = bytesAvailable / MEGABYTE;
      if (megAvailable >= 2) {
        return true;
      }

    } catch (Exception exception) {
      if (MainActivity.debugMode) exception.printStackTrace();
    }
    return false;
  }

  /** Builds the name input layout, names the photo by current time and starts saving it */
  private void showNameDialog() {
    try {
      // Clears any message dialog still showing before the save starts.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      nameInput = new EditText(activity);
      nameInput.setSingleLine(true);
      nameInput.setHint("Enter name of photo");
      LinearLayout placeholder = new LinearLayout(activity);
      LinearLayout dialogLayout = new LinearLayout(activity);
      dialogLayout.setOrientation(LinearLayout.VERTICAL);
      dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      dialogLayout.addView(nameInput);
      dialogLayout.addView(placeholder);

      // The name is the current time in milliseconds. Two saves in the same millisecond share a
      // name, and the FileOutputStream opened in doInBackground truncates the earlier file.
      photoName = String.valueOf(Calendar.getInstance().getTimeInMillis());
      new SavePhotoTask().execute();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }

  }

  /** Sets temp views background to black before the screenshot is taken */
  private void blackOutTempViews() {
    try {
      activity.findViewById(R.id.tempView_left).setBackgroundColor(Color.BLACK);
      activity.findViewById(R.id.tempView_Right).setBackgroundColor(Color.BLACK);
      activity.findViewById(R.id.tempView_Above).setBackgroundColor(Color.BLACK);
      activity.findViewById(R.id.tempView_Below).setBackgroundColor(Color.BLACK);
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

  /** Sets temp views background to white after screenshot is captured */
  private void restoreTempViews() {
    try {
      activity.findViewById(R.id.tempView_left).setBackgroundColor(Color.WHITE);
      activity.findViewById(R.id.tempView_Right).setBackgroundColor(Color.WHITE);
      activity.findViewById(R.id.tempView_Above).setBackgroundColor(Color.WHITE);
      activity.findViewById(R.id.tempView_Below).setBackgroundColor(Color.WHITE);
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

  /** Show a dialog with ok button */
  private void showMessage(String message) {
    try {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      TextView textview = new TextView(activity);
      textview.setTextColor(Color.WHITE);
      textview.setText(message);
      RelativeLayout placeholder = new RelativeLayout(activity);
      // The message is shown in white text inside this wrapper, which is set as the dialog's view
      // after create().
      placeholder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      placeholder.addView(textview);
      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            if (PhotoSaver.this.dialog != null && PhotoSaver.this.dialog.isShowing()) {
              PhotoSaver.this.dialog.dismiss();
              PhotoSaver.this.dialog = null;
            }
            // Resets the error flag once the user acknowledges the message.
            if (hasError) {
              hasError = false;
            }
          } catch (Exception e) {
            if (MainActivity.debugMode) e.printStackTrace();
          }

        }
      });
      dialog = builder.create();
      dialog.setView(placeholder);
      dialog.show();
    } catch (Exception e) {
      if (MainActivity.debugMode) e.printStackTrace();
    }
  }

  /** Asynctask to save photo in sdcard */
  @SuppressLint("NewApi")
  private class SavePhotoTask extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog progressDialog;
    private RelativeLayout layout;
    private Bitmap bitmap;
    /**
     * Its prepare() runs before the capture and its restore() after the write, bracketing the
     * snapshot.
     */
    private LayoutCapturer screenCapturer;

    @Override
    protected Boolean doInBackground(String... params) {
      // Runs off the UI thread and only writes the bitmap taken in onPreExecute. If that capture
      // failed, bitmap is null, the compress call throws, and false is returned.
      try {
        File file = new File(saveDir);
        // The folder is created on first use. If it cannot be made, createNewFile throws and the
        // catch returns false.
        if (!file.exists()) {
          file.mkdirs();
        }
        // For example, saveDir plus "/1700000000000.jpg" for that millisecond name.
        file = new File(saveDir + File.separator + photoName + ".jpg");
        if (!file.exists()) {
          file.createNewFile();
        }
        boolean written;
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
          // The result reports whether compress wrote the image, and it is what the task returns.
          // The try-with-resources closes the stream even when compress throws.
          written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
          outputStream.flush();
        }
        DeviceUtils.scanFile(activity.getApplicationContext(), file.getAbsolutePath());
        return written;
      } catch (Exception e) {
        if (MainActivity.debugMode) e.printStackTrace();
      }
      // onPostExecute shows the saved toast only when the write succeeded.
      return false;
    }

    @Override
    protected void onPreExecute() {
      try {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Saving Picture... Please Wait");
        progressDialog.show();
        layout = activity.findViewById(R.id.relativeLayoutTop);
        screenCapturer = new LayoutCapturer(activity);
        screenCapturer.prepare();
        // Blacking out the temp views comes before getDrawingCache, so the captured bitmap shows
        // them black.
        blackOutTempViews();
        layout.setDrawingCacheEnabled(true);
        // The cache is read here on the UI thread, because doInBackground must not touch views.
        bitmap = layout.getDrawingCache();
      } catch (Exception e) {
        if (MainActivity.debugMode) e.printStackTrace();
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      try {
        // Releasing the cache, restoring the capturer and whitening the temp views undo the
        // onPreExecute steps, in the same order for success and failure.
        layout.setDrawingCacheEnabled(false);
        layout = null;
        screenCapturer.restore();
        screenCapturer = null;
        restoreTempViews();
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
          bitmap = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
          progressDialog = null;
        }
        // Success shows a toast naming the folder and file. Failure sets hasError and shows the
        // error dialog.
        if (result) {
          Toast.makeText(activity.getApplicationContext(), "Saved in SdCard location: " + saveDir + " Name: " + photoName, Toast.LENGTH_LONG).show();
        } else {
          hasError = true;
          showMessage("Picture could not be saved. Please check SdCard and try again.");
        }
      } catch (Exception e) {
        if (MainActivity.debugMode) e.printStackTrace();
      }

    }
  }
}
