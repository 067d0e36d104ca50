/*
 * Shows the time picker for the activity and dismisses its current dialog; unlike
 * TimePickerOpenListener, it carries no reminder title or id.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class TimePickerShowListener implements View.OnClickListener {
    final MainActivity activity;

    TimePickerShowListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final TimePickerFragment newFragment = new TimePickerFragment(activity);
        newFragment.show(activity.getFragmentManager(), "timePicker");
        activity.dialog.dismiss();
    }
}
