/*
 * Resets the activity's repeat choice to index 0, opens a MainDatePickerFragment bound to the
 * activity so a date can be picked, then closes the current dialog.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class CustomDatePickerListener implements View.OnClickListener {

	final MainActivity activity;

	CustomDatePickerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);					
		MainDatePickerFragment datePickerFragment = new MainDatePickerFragment (activity);
		datePickerFragment.show(activity.getFragmentManager(), "datePicker");
		activity.dialog.dismiss();
	}

}
