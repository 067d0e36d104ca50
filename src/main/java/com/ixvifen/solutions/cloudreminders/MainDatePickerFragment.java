package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/** Lets the user pick the reminder date. */
@SuppressLint("ValidFragment")
public final class MainDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    MainActivity activity;

    public MainDatePickerFragment() {
    }

    public MainDatePickerFragment(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttach(final Activity activity) {
        // A fragment rebuilt by the system comes through the empty constructor and gets its
        // activity here.
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the activity's selected date as default date in date picker
        final Calendar c = activity.calendar;
        final int year = c.get(Calendar.YEAR);
        // Month is zero-based, as both Calendar and DatePickerDialog expect, so it passes through
        // unchanged.
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        // Show the date picker dialog
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        // Only the date fields change; the hour and minute already on the calendar are kept.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, month);
        activity.calendar.set(Calendar.DAY_OF_MONTH, day);

        // getTime forces recomputation so updateDateLabel sees the new date.
        activity.calendar.getTime();

        activity.updateDateLabel();
        // Picking a date resets the selection to item 0 and refreshes it.
        activity.selectedIndex = 0;
        activity.setSelectedIndex(activity.selectedIndex);
        activity.updateRepeatLabel(activity.selectedIndex);
    }
}
