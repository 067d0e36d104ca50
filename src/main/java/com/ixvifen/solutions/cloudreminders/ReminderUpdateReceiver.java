package com.ixvifen.solutions.cloudreminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the reminders list in step with the updateReceived broadcasts of ReminderService,
 * AutoSnoozeService and DialogActivity: "reminder" with due -1 turned a one-off reminder inactive,
 * "reminder" otherwise moved a repeating one to its next date, "dialog" snoozed one.
 */
final class ReminderUpdateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ReminderUpdateReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String id = intent.getStringExtra("remId");
        final long due = intent.getLongExtra("due", -1);
        if (intent.getStringExtra("action").equals("dialog")) {
            activity.reminderAdapter.reactivate(id, due);
        } else if (due == -1) {
            activity.reminderAdapter.deactivate(id);
        } else {
            activity.reminderAdapter.updateDue(id, due);
        }
    }
}
