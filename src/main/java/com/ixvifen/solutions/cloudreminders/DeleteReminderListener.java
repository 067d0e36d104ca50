/*
 * Handles the option list shown for a reminder row. Item 0 passes the row to deleteItem. Item 1
 * finds the reminder by title in the cloud or local store and deletes it. It cancels the alarm and
 * notification keyed by the reminder's creation time, shows a toast naming it, and removes the row
 * from the adapter.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

final class DeleteReminderListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    /**
     * Row index in the reminder adapter, used to drop the entry once the delete succeeds.
     */
    private final int position;
    private final String title;

    DeleteReminderListener(final MainActivity activity, final int position, final String title) {
        this.activity = activity;
        this.position = position;
        this.title = title;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Any index other than 0 or 1 does nothing.
        if (i == 0) {
            MainActivity.deleteItem(activity, position, title);
        } else if (i == 1) {
            if (activity.useDropbox) {
                try {
                    final CloudReminder reminder = MainActivity.cloudStore.findReminder(title);
                    // Title and creation time are read before delete is called, and the creation
                    // time is the key for cancelling the alarm and notification.
                    activity.deletedTitle = reminder.getTitle();
                    final Long created = reminder.getCreated();
                    reminder.delete();

                    new ReminderAlarmScheduler(activity).cancelAlarm(created);
                    new ReminderAlarmScheduler(activity).cancelNotification(created);
                } catch (final DbxException e) {
                    activity.handleDropboxError(e);
                    // Returning here skips the toast and the row removal, so a failed cloud delete
                    // leaves the list unchanged.
                    return;
                }
            } else {
                final ReminderCursor reminder = activity.localStore.findReminder(title);
                activity.deletedTitle = reminder.getTitle();
                final Long created = reminder.getCreated();
                activity.localStore.deleteReminder(reminder.getId());

                new ReminderAlarmScheduler(activity).cancelAlarm(created);
                new ReminderAlarmScheduler(activity).cancelNotification(created);
            }
            Toast.makeText(activity,   activity.deletedTitle + " has been deleted", Toast.LENGTH_SHORT).show();
            activity.reminderAdapter.removeAt(position);
        }
    }
}
