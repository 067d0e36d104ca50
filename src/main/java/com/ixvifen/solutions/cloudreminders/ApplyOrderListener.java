package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

import com.dropbox.sync.android.DbxException;

/**
 * Commits pendingRepeat as the selected index, then saves the repeat choice for the reminder in the
 * store and in the list.
 */
final class ApplyOrderListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    private final String reminderId;

    ApplyOrderListener(final MainActivity activity, final String reminderId) {
        this.activity = activity;
        this.reminderId = reminderId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.selectedIndex = activity.pendingRepeat;
        activity.setSelectedIndex(activity.selectedIndex);

        if (activity.useDropbox) {
            try {
                MainActivity.cloudStore.updateRepeat(reminderId, activity.repeating, activity.repeatOption);
                activity.reminderAdapter.updateRepeat(reminderId, activity.repeating, activity.repeatOption);
            } catch (final DbxException e) {
                // A failed cloud save skips the list entry, so the list shows only stored repeats.
                activity.handleDropboxError(e);
            }
        } else {
            activity.localStore.updateRepeat(reminderId, activity.repeating, activity.repeatOption);
            activity.reminderAdapter.updateRepeat(reminderId, activity.repeating, activity.repeatOption);
        }
    }
}
