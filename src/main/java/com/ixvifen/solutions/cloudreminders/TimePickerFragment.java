package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	MainActivity activity;

	public TimePickerFragment() {
	}

	public TimePickerFragment(MainActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onAttach(Activity theActivity) {
		// A fragment rebuilt by the system comes through the empty constructor and gets its
		// activity here.
		super.onAttach(theActivity);
		activity = (MainActivity) theActivity;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog opens on the hour and minute already in selectedTime; HOUR_OF_DAY
		// runs 0 to 23.
		Calendar c = activity.selectedTime;
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Only hour and minute change and the date is kept; no store is written here.
		activity.selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.selectedTime.set(Calendar.MINUTE, minute);
		activity.selectedTime.getTime();
		activity.applySelectedTime();
	}
}
