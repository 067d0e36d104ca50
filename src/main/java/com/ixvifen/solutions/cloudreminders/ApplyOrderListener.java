package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

import com.dropbox.sync.android.DbxException;

/**
 * Commits pendingOrder as the selected index, then saves activity.hour and minute for the reminder
 * and adds the entry to the times list.
 */
final class ApplyOrderListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    private final String reminderTitle;

    ApplyOrderListener(final MainActivity activity, final String reminderTitle) {
        this.activity = activity;
        this.reminderTitle = reminderTitle;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.selectedIndex = activity.pendingOrder;
        activity.setSelectedIndex(activity.selectedIndex);

        if (activity.cloudMode) {
            try {
                MainActivity.cloudStore.saveTime(reminderTitle, activity.hour, activity.minute);
                activity.timesAdapter.addEntry(reminderTitle, activity.hour, activity.minute);
            } catch (final DbxException e) {
                // A failed cloud save skips the list entry, so the list shows only stored times.
                MainActivity.showError(activity, e);
            }
        } else {
            activity.localStore.saveTime(reminderTitle, activity.hour, activity.minute);
            activity.timesAdapter.addEntry(reminderTitle, activity.hour, activity.minute);
        }
    }
}
