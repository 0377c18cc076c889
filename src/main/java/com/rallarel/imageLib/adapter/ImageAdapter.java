/*
 * Supplies rows for saved cards, each showing a decoded thumbnail with delete and edit icons.
 * getView inflates a row only when no recycled view is offered and caches its child views in a
 * ViewHolder stored as the row's tag. It then rebinds the image, size and click handlers for the
 * given position. Clicks reach the optional delete and edit listeners as row indices.
 */
package com.rallarel.imageLib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallarel.imageLib.R;
import com.rallarel.imageLib.model.CardData;
import com.rallarel.util.BitmapLoader;
import com.rallarel.util.DeviceUtils;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private ArrayList<CardData>	items;
	private LayoutInflater		inflater;
	Activity					activity;
	/**
	 * Only the first entry is read, in getView, to size each card.
	 */
	int[]						thumbnailSize;

	public ImageAdapter(Activity activity, String dir, ArrayList<CardData> values) {
		this.activity = activity;
		DeviceUtils dUtils = new DeviceUtils();
		thumbnailSize = dUtils.getScreenSize(activity);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = values;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the host view asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int p) {
		return null;
	}

	@Override
	public long getItemId(int p) {
		return 0;
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		RelativeLayout	cardLayout;
		ImageView		thumbnail;
		ImageView		deleteButton;
		ImageView		editButton;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.saved_card_layout, null);
			holder = new ViewHolder();
			holder.cardLayout = convertView.findViewById(R.id.relative_layout_card);
			holder.thumbnail = convertView.findViewById(R.id.card_thumbnail);
			holder.deleteButton = convertView.findViewById(R.id.delete_button);
			holder.editButton = convertView.findViewById(R.id.edit_button);
			// Recycled rows find their holder only through this tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items.size() > 0) {
			try {
				holder.thumbnail.setImageBitmap(BitmapLoader.decode(items.get(position).thumbnail));
				// Each card becomes a square half the first screen-size value wide, using integer
				// division: 1080 gives 540 by 540. If decoding throws, the error is only printed
				// and the row keeps its previous image.
				holder.cardLayout.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailSize[0] * 50 / 100, thumbnailSize[0] * 50 / 100));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Listeners are replaced on every bind, so a recycled row reports its current position
		// rather than the one it was built for. With no listener set, a click does nothing.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( deleteListener != null ) {
					deleteListener.onDelete(position);
				}
			}
		});
		
		holder.editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( editListener!=null)
					editListener.onEdit(position);
				
			}
		});

		return convertView;
	}
	
	private OnEditListener editListener;
	public interface OnEditListener {
		public void onEdit(int index);
	}
	public void setOnEditListener(OnEditListener listener) {
		editListener = listener;
	}
	
	private OnDeleteListener deleteListener;
	public interface OnDeleteListener {
		public void onDelete(int index);
	}
	public void setOnDeleteListener(OnDeleteListener listener) {
		deleteListener = listener;
	}
}
