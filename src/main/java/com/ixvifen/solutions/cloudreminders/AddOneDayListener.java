/*
 * Moves the activity's shared calendar forward one day, refreshes the date label, resets the
 * repeat choice to index 0 and closes the dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import java.util.Calendar;

final class AddOneDayListener implements View.OnClickListener {

	final MainActivity activity;

	AddOneDayListener (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Counts from the calendar's current date, not from today, so 31 December becomes 1
		// January of the next year.
		activity.calendar.add (Calendar.DAY_OF_MONTH, 1);
		activity.updateDateLabel();
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		activity.updateRepeatLabel(activity.selectedIndex);					
		activity.dialog.dismiss();
	}

}
