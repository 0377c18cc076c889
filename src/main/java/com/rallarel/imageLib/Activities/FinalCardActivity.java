/*
 * Displays the finished card image whose file Uri arrives in the launching intent.
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.rallarel.imageLib.R;

/** Shows the finished card from the file Uri under "imagePath". */
public class FinalCardActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.final_card);
    Uri uri = getIntent().getParcelableExtra("imagePath");
    // Without the extra, the image view keeps its layout default. Only the Uri's path is read, so
    // it must point at a local file.
    if (uri != null) {
      ((ImageView) findViewById(R.id.finalCardImage)).setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
  }
}
