/*
 * Resets the activity's calendar date to today while keeping its time of day, refreshes the date
 * label, resets the repeat choice to index 0 and dismisses the dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import java.util.Calendar;

final class TodayReminderListener implements View.OnClickListener {

	final MainActivity activity;

	TodayReminderListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Calendar today = Calendar.getInstance ();
		int year = today.get (Calendar.YEAR);
		int month = today.get (Calendar.MONTH);
		int dayOfMonth = today.get (Calendar.DAY_OF_MONTH);
		// Copying only the three date fields leaves the hour and minute untouched, so a time of
		// 18:00 stays 18:00, now on today's date.
		activity.calendar.set (Calendar.YEAR, year);
		activity.calendar.set (Calendar.MONTH, month);
		activity.calendar.set (Calendar.DAY_OF_MONTH, dayOfMonth);
		// Forces the calendar to recompute its fields before updateDateLabel reads them.
		activity.calendar.getTime ();
		activity.updateDateLabel();
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		activity.updateRepeatLabel(activity.selectedIndex);						
		activity.dialog.dismiss ();
	}

}
