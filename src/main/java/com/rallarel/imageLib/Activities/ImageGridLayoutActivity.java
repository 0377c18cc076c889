/*
 * Lists one asset folder, chosen by the intent's code, and shows each file as a 100 dp cell. The
 * tapped cell's position goes back as the result and the activity closes.
 */
package com.rallarel.imageLib.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallarel.imageLib.R;

import java.io.InputStream;

/**
 * A grid of the pictures in assets/frames ("code" 99) or assets/objects ("code" 98). A tap hands
 * its position back under "id".
 */
public class ImageGridLayoutActivity extends Activity {
  private String folder;
  private String[] files;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_grid);
    // Code 98 selects objects; any other code, or none (which defaults to 99), selects frames.
    folder = getIntent().getIntExtra("code", 99) == 98 ? "objects" : "frames";
    try {
      // The returned position indexes this array in the order AssetManager lists it, so the caller
      // must list the folder the same way to map it back. An unreadable folder gives an empty
      // grid.
      files = getAssets().list(folder);
    } catch (Exception e) {
      files = new String[0];
    }
    GridView grid = findViewById(R.id.gridImages);
    grid.setAdapter(new PictureAdapter());
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the index is returned, not the file name.
        setResult(RESULT_OK, new Intent().putExtra("id", position));
        finish();
      }
    });
  }

  private class PictureAdapter extends BaseAdapter {
    /**
     * 100 dp converted to pixels, for example 200 on a density-2 screen.
     */
    private final int size = (int) (100 * getResources().getDisplayMetrics().density);

    @Override
    public int getCount() {
      return files.length;
    }

    @Override
    public Object getItem(int position) {
      return files[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridLayoutActivity.this);
      view.setLayoutParams(new AbsListView.LayoutParams(size, size));
      view.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // Each bind decodes the asset anew at full size; nothing is cached between binds.
      view.setImageBitmap(load(folder + "/" + files[position]));
      return view;
    }

    private Bitmap load(String path) {
      try {
        InputStream in = getAssets().open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
      } catch (Exception e) {
        // A failed open or decode yields null, which leaves the cell empty.
        return null;
      }
    }
  }
}
