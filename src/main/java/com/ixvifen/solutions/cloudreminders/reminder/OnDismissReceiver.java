package com.ixvifen.solutions.cloudreminders.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Removes the notification of a reminder whose Dismiss action was tapped.
 */
public class OnDismissReceiver extends BroadcastReceiver {
  
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        // Without extras the id stays 0, and cancel is called with 0.
        Long created = 0L;
        if (extras != null)
            created = extras.getLong("com.ixvifen.solutions.cloudreminders.item_id");
        // Only the dismiss action sent by ReminderService cancels anything. Other actions are
        // ignored.
        if (action.equals("com.ixvifen.solutions.cloudreminders.started_from.notif_dismiss")) {
            // Remove the notification of the dismissed item
            ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(context);
            scheduler.cancelNotification(created);
        }
    }
}
