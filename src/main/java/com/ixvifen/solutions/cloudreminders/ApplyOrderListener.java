package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

import com.dropbox.sync.android.DbxException;

/**
 * Commits pendingOrder as the selected index, then saves the repeat choice for the reminder in the
 * store and in the list.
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

        if (activity.useDropbox) {
            try {
                MainActivity.cloudStore.updateRepeat(reminderTitle, activity.repeating, activity.repeatOption);
                activity.reminderAdapter.updateRepeat(reminderTitle, activity.repeating, activity.repeatOption);
            } catch (final DbxException e) {
                // A failed cloud save skips the list entry, so the list shows only stored repeats.
                activity.handleDropboxError(e);
            }
        } else {
            activity.localStore.updateRepeat(reminderTitle, activity.repeating, activity.repeatOption);
            activity.reminderAdapter.updateRepeat(reminderTitle, activity.repeating, activity.repeatOption);
        }
    }
}
