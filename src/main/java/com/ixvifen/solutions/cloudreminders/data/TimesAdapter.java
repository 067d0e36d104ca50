/*
 * Lists times of day in a ListView. Each entry's hour and minute is formatted with the device's
 * time format, and the clock icon is picked by theme. Entries stay in the order they were added,
 * and updateTime edits one in place by id. getView reuses recycled rows through a TimesViewHolder
 * stored as the row's tag.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class TimesAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<TimeEntry> entries = null;
	private LayoutInflater inflater = null;
	/**
	 * Holds the view holder of the row that getView handled last; each call overwrites it.
	 */
	private TimesViewHolder holder = null;
	/**
	 * Only hour and minute are set for each row; the calendar's other fields keep their earlier
	 * values.
	 */
	private Calendar calendar = Calendar.getInstance();

	public TimesAdapter(final Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.entries = new ArrayList<TimeEntry>();
	}

	public final TimeEntry getEntry(final int index) {
		if (index >= entries.size()) {
			return null;
		}
		return entries.get(index);
	}

	/**
	 * Returns the list field itself, so a caller's changes alter the adapter's data without a
	 * notify.
	 */
	public final ArrayList<TimeEntry> getEntries() {
		return entries;
	}

	public final void addEntry(final String id, final int hour, final int minute) {
		final TimeEntry entry = new TimeEntry(this, id, hour, minute);
		entries.add(entry);
		notifyDataSetChanged();
	}

	public final void clearEntries() {
		entries.clear();
		notifyDataSetChanged();
	}

	/**
	 * Changes the first entry whose id matches, in place. An id that no entry has changes nothing.
	 */
	public final void updateTime(final String id, final int hour,
			final int minute) {
		TimeEntry entry = null;
		if (!entries.isEmpty()) {
			for (TimeEntry candidate : entries) {
				if (candidate.id.equals(id)) {
					entry = candidate;
					break;
				}
			}
		}
		if (entry != null) {
			entry.hour = hour;
			entry.minute = minute;
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return entries.size();
	}

	@Override
	public final Object getItem(final int index) {
		return getEntry(index);
	}

	@Override
	public final long getItemId(final int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View v = convertView;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are cached in a holder set as the tag; otherwise the tag returns the cached views.
		if (v == null) {
			holder = new TimesViewHolder(this);
			v = inflater.inflate(R.layout.timesrow, parent,
					false);
			holder.timeText = (TextView) v
					.findViewById(R.id.timetextview);
			holder.icon = (ImageView) v
					.findViewById(R.id.listviewicon);
			v.setTag(holder);
		} else {
			holder = (TimesViewHolder) v.getTag();
		}
		TimeEntry entry = entries.get(position);
		calendar.set(Calendar.HOUR_OF_DAY, entry.hour);
		calendar.set(Calendar.MINUTE, entry.minute);
		final String time = DateFormat.getTimeFormat(context).format(
				calendar.getTime());
		holder.timeText.setText(time);
		if (MainActivity.lightTheme) {
			holder.icon.setBackgroundResource(R.drawable.times_light);
		} else {
			holder.icon.setBackgroundResource(R.drawable.times_dark);
		}
		return v;
	}
}
