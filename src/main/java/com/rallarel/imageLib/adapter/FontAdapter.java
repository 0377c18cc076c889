/*
 * Derives every font path from its position, so the assets must be named font1.ttf to fontN.ttf
 * with no gaps, N being MainActivity.fontCount.
 */
package com.rallarel.imageLib.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarel.imageLib.Activities.MainActivity;
import com.rallarel.imageLib.R;

/** One row per font in assets/fonts, fonts/font1.ttf first, each shown in its own font. */
public class FontAdapter extends BaseAdapter {
	private Context			context;
	private LayoutInflater	inflater;

	public FontAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return MainActivity.fontCount;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 gives fonts/font1.ttf, and position 4 gives fonts/font5.ttf.
		return "fonts/font" + (position + 1) + ".ttf";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.font_row, parent, false));
		row.setText("Font " + (position + 1));
		// The typeface is loaded from assets anew on every bind, with no cache, so each row shows
		// the font it names.
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), (String) getItem(position)));
		return row;
	}
}
