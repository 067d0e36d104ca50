/*
 * Stores the reminder id as the selected index, opens a time picker for the reminder with the
 * given title, and dismisses the activity's open dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class TimePickerOpenListener implements View.OnClickListener {
    final MainActivity activity;

    private final long reminderId;
    private final String title;

    TimePickerOpenListener(final MainActivity activity, final long reminderId, final String title) {
        this.activity = activity;

        this.reminderId = reminderId;
        this.title = title;
    }

    @Override
    public final void onClick(final View view) {
        // The cast keeps only the low 32 bits of the id; for example 4294967298 becomes 2.
        activity.selectedIndex = (int)reminderId;
        activity.setSelectedIndex(activity.selectedIndex);
        final ItemTimePickerFragment newFragment = new ItemTimePickerFragment(activity, title);
        newFragment.show(activity.getFragmentManager(), "timePicker");
        activity.dialog.dismiss();
    }
}
