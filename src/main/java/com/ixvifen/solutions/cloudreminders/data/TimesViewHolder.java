/*
 * Caches a times row's text and icon views so that TimesAdapter.getView skips findViewById on
 * recycled rows.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.widget.ImageView;
import android.widget.TextView;

final class TimesViewHolder {
	TextView timeText;
	ImageView icon;
	final TimesAdapter adapter;

	TimesViewHolder(final TimesAdapter adapter) {
		this.adapter = adapter;
	}
}
