/*
 * Shows each canvas picture as a square dark-grey 56 dp thumbnail of its current bitmap. items is
 * public and filled from outside, so the adapter only reads it.
 */
package com.rallarel.imageLib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rallarel.multitouch.StickerItem;

import java.util.ArrayList;

/**
 * The stamp gallery: a thumbnail of every picture on the canvas, in the order they were added.
 * TouchView.setImage adds to items.
 */
public class StampAdapter extends BaseAdapter {
	public ArrayList<StickerItem>	items	= new ArrayList<StickerItem>();
	private Context					context;
	private int						size;

	public StampAdapter(Context context) {
		this.context = context;
		// 56 dp converted to pixels, for example 112 on a density-2 screen.
		size = (int) (56 * context.getResources().getDisplayMetrics().density);
	}

	public void clearItems() {
		// Does not notify the gallery; the caller must call notifyDataSetChanged for the old
		// thumbnails to go.
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.DKGRAY);
		Bitmap bitmap = items.get(position).getCurrentBitmap();
		// A recycled bitmap cannot be drawn, so a missing or recycled one is shown as an empty
		// tile.
		imageView.setImageBitmap(bitmap != null && !bitmap.isRecycled() ? bitmap : null);
		return imageView;
	}
}
