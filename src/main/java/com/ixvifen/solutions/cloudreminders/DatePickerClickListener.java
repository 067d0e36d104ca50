/*
 * Resets the activity's repeat choice to index 0, opens a ReminderDatePickerFragment given the
 * activity and the string passed to the constructor, then closes the current dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class DatePickerClickListener implements View.OnClickListener {

	final MainActivity activity;

	/**
	 * Handed unchanged to each picker fragment this listener creates.
	 */
	private final String value;

	DatePickerClickListener(MainActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public final void onClick(View view) {
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		ReminderDatePickerFragment datePickerFragment = new ReminderDatePickerFragment (activity, value);
		datePickerFragment.show(activity.getFragmentManager(), "datePicker");
		activity.dialog.dismiss();
	}

}
