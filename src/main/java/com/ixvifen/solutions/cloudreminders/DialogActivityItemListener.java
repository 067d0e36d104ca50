/*
 * Snoozes a reminder with the chosen list item. The item's string is parsed as a number and passed
 * to the cloud or local snooze helper. Widgets are then refreshed and the activity finishes.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class DialogActivityItemListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    private final String[] values;
    private final Long reminderId;

    DialogActivityItemListener(final DialogActivity activity, final String[] values, final Long reminderId) {
        this.activity = activity;

        this.values = values;
        this.reminderId = reminderId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // values holds numbers as text at the same positions as the list items; a non-numeric
        // entry throws NumberFormatException.
        final Integer index = Integer.parseInt(values[which]);

        if (activity.dropboxEnabled) {
            DialogActivity.snoozeCloudReminder(activity, reminderId, index);
        } else {
            DialogActivity.snoozeLocalReminder(activity, reminderId, index);
        }
        DialogActivity.updateWidgets(activity);
        activity.finish();
    }
}
