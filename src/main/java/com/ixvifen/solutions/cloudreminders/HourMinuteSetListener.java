/*
 * Writes a preset hour of day and minute into the activity's calendar, leaving the date as it is.
 * It updates the time label and closes the dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import java.util.Calendar;

final class HourMinuteSetListener implements View.OnClickListener {
    final MainActivity activity;

    private final int hourOfDay;
    private final int minute;

    HourMinuteSetListener(final MainActivity activity, final int hourOfDay, final int minute) {
        this.activity = activity;

        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    @Override
    public final void onClick(final View view) {
        activity.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        activity.calendar.set(Calendar.MINUTE, minute);
        // getTime recomputes the calendar's fields here, so the label that follows sees the set
        // hour and minute.
        activity.calendar.getTime();
        activity.updateTimeLabel();
        activity.dialog.dismiss();
    }
}
