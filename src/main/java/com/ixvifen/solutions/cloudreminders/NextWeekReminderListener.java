/*
 * Sets the activity's calendar to today's date plus seven days, refreshes the date label, resets
 * the repeat choice to index 0 and dismisses the dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import java.util.Calendar;

final class NextWeekReminderListener implements
		View.OnClickListener {

	final MainActivity activity;

	NextWeekReminderListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Calendar today = Calendar.getInstance ();
		int year = today.get (Calendar.YEAR);
		int month = today.get (Calendar.MONTH);
		int dayOfMonth = today.get (Calendar.DAY_OF_MONTH);
		// Copying just the three date fields from the current date keeps the calendar's existing
		// hour and minute.
		activity.calendar.set (Calendar.YEAR, year);
		activity.calendar.set (Calendar.MONTH, month);
		activity.calendar.set (Calendar.DAY_OF_MONTH, dayOfMonth);
		// The added days roll into later months and years, so 28 December becomes 4 January of the
		// next year.
		activity.calendar.add (Calendar.DAY_OF_MONTH, 7);
		activity.calendar.getTime ();
		activity.updateDateLabel();
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);	
		activity.updateRepeatLabel(activity.selectedIndex);					
		activity.dialog.dismiss();
	}

}
