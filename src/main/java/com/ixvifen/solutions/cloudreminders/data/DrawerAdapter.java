/*
 * Supplies the rows of a navigation drawer list from parallel arrays of labels and icon resources,
 * with one selected row highlighted. setSelected stores a position and asks the list to redraw,
 * and getView then colors the selector view of that row only.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.R;

public final class DrawerAdapter extends BaseAdapter {
	Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelected is called.
	 */
	int selected;
	String[] labels;
	int[] icons;
	LayoutInflater inflater;

	public DrawerAdapter(Context context, String[] labels, int[] icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}

	public final void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// The row count comes from labels, so icons must be at least as long as labels.
		return labels.length;
	}

	@Override
	public final Object getItem(int index) {
		return labels[index];
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int position, View row, ViewGroup parent) {
		// A new row is inflated on every call; the recycled row passed in is not reused.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		TextView label = (TextView) rowView.findViewById(R.id.title);
		ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
		ImageView selector = (ImageView) rowView
				.findViewById(R.id.selector);
		label.setText(labels[position]);
		icon.setImageResource(icons[position]);
		// Exactly one row, the stored position, gets the highlight color; every other row gets a
		// transparent selector so a reused layout shows no leftover highlight.
		if (selected == position) {
			selector.setBackgroundResource(R.color.holo_blue_light);
		} else {
			selector.setBackgroundResource(android.R.color.transparent); 
		}
		return rowView;
	}
}
