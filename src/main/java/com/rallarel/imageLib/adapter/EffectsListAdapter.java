/*
 * Binds each effect number to a row showing the EffectProcessor's name and preview for it. The
 * adapter holds no data of its own, so its count and contents follow the processor.
 */
package com.rallarel.imageLib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarel.imageLib.Main.EffectProcessor;
import com.rallarel.imageLib.R;

/** One row per effect: its name and the selected picture's preview through it. */
public class EffectsListAdapter extends BaseAdapter {
	private LayoutInflater	inflater;
	private EffectProcessor	processor;

	public EffectsListAdapter(Context context, EffectProcessor processor) {
		this.inflater = LayoutInflater.from(context);
		this.processor = processor;
	}

	@Override
	public int getCount() {
		return processor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is the preview Bitmap, not the name.
		return processor.getPreview(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused with both views rewritten, so no stale preview stays. The
		// processor must not be released while the list is shown, since that recycles its
		// previews.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.effect_row, parent, false);
		((ImageView) row.findViewById(R.id.effectPreview)).setImageBitmap(processor.getPreview(position));
		((TextView) row.findViewById(R.id.effectName)).setText(processor.getName(position));
		return row;
	}
}
