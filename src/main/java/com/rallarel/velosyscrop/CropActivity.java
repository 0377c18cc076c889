/*
 * Ends a crop: it empties and hides crop_layout, clears cropInProgress and, for Done, passes the
 * cut-out to addSticker. It casts itself to MainActivity, so only a MainActivity can run it.
 */
package com.rallarel.velosyscrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;

/**
 * The editor's base: where a crop that CropHandler shows in crop_layout ends. Done puts the
 * cut-out on the canvas; either way crop_layout closes and a new crop may start.
 */
public class CropActivity extends Activity {

  /** Called by CropHandler with the cut-out part, or null when the crop was cancelled. */
  public void onCropFinished(Bitmap cutout) {
    ViewGroup cropLayout = findViewById(R.id.crop_layout);
    cropLayout.removeAllViews();
    cropLayout.setVisibility(View.GONE);
    MainActivity editor = (MainActivity) this;
    editor.cropInProgress = false;
    if (cutout != null) {
      editor.addSticker(cutout, MainActivity.isFrame, false);
    }
  }
}
