/*
 * Caches the views of one reminder row so a recycled row is refilled without repeating
 * findViewById. ReminderListAdapter.getView fills the fields and stores the holder as the view's
 * tag.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.widget.ImageView;
import android.widget.TextView;

final class ReminderViewHolder {
    TextView titleView;
    TextView dueView;
    TextView repeatTextView;
    ImageView repeatIcon;
    ImageView activeIcon;
    ImageView typeIcon;
    final ReminderListAdapter adapter;

    ReminderViewHolder(ReminderListAdapter reminderListAdapter) {
        adapter = reminderListAdapter;
    }
}
