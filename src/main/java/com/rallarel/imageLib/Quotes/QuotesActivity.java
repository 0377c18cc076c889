/*
 * Lists the greetings string array one per row, returns the tapped greeting as the result, then
 * closes.
 */
package com.rallarel.imageLib.Quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallarel.imageLib.R;

/** The greetings: a tap hands the text back to the editor under "greetings_text". */
public class QuotesActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.quotes);
    // The array is final so the click listener reads the same array the adapter shows, and
    // position therefore indexes both alike.
    final String[] greetings = getResources().getStringArray(R.array.greetings);
    ListView list = findViewById(R.id.quotesList);
    list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_textview, greetings));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The text itself is returned, not its index.
        setResult(RESULT_OK, new Intent().putExtra("greetings_text", greetings[position]));
        finish();
      }
    });
  }
}
