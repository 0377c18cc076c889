/*
 * Queries the package manager for activities that accept an image/png send, keeps the first one
 * per package, and shows each as a white label with its icon above it. The public items list is
 * read by position elsewhere, so its order is the query's order.
 */
package com.rallarel.imageLib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The share bar: the apps on the device that take an image, each with its icon, name and package
 * name.
 */
public class ShareAdapter extends BaseAdapter {
	public ArrayList<ShareItem>	items	= new ArrayList<ShareItem>();
	private Context				context;

	public static class ShareItem {
		/**
		 * Label and icon come from the chosen activity; only the package name is exposed publicly.
		 */
		private final String	packageName;
		final CharSequence		label;
		final ResolveInfo		info;

		ShareItem(ResolveInfo info, PackageManager pm) {
			this.info = info;
			this.packageName = info.activityInfo.packageName;
			this.label = info.loadLabel(pm);
		}

		public String getPackageName() {
			return packageName;
		}
	}

	public ShareAdapter(Context context) {
		this.context = context;
		// The list is filled at construction, so a new adapter is ready to show.
		startSharing();
	}

	/** Fills the bar with the apps that take ACTION_SEND of image/png, one item per package. */
	public void startSharing() {
		items.clear();
		PackageManager pm = context.getPackageManager();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
		// Several send activities of one app collapse into the first one found; later ones are
		// skipped.
		ArrayList<String> seen = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
			if (!seen.contains(info.activityInfo.packageName)) {
				seen.add(info.activityInfo.packageName);
				items.add(new ShareItem(info, pm));
			}
		}
		// Tells the bar to redraw after the list was replaced.
		notifyDataSetChanged();
	}

	public void stopSharing() {
		// Leaves an empty bar until startSharing fills it again.
		items.clear();
		notifyDataSetChanged();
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ShareItem item = items.get(position);
		// Gallery params give the label its natural width and the full bar height; the icon sits
		// above the text.
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setText(item.label);
		// The icon is loaded from the package manager anew on every bind.
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.info.loadIcon(context.getPackageManager()), null, null);
		return view;
	}
}
