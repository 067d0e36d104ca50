/*
 * Moves the reminder time to the current moment plus the minutes chosen in the picker, then
 * redraws both the date label and the time label from the activity's calendar.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.Calendar;

final class AddMinutesConfirmListener implements DialogInterface.OnClickListener {
    final NumberPickerDialogFragment dialog;

    private final NumberPicker picker;

    AddMinutesConfirmListener(final NumberPickerDialogFragment dialog, final NumberPicker picker) {
        this.dialog = dialog;
        this.picker = picker;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // This starts from a fresh now, not from the old calendar. Adding 15 at 23:50 gives 00:05
        // on the next day, so the date label can change as well.
        dialog.activity.calendar = Calendar.getInstance();
        dialog.activity.calendar.add(Calendar.MINUTE, picker.getValue());
        dialog.activity.calendar.getTime();

        dialog.activity.updateDateLabel();
        dialog.activity.updateTimeLabel();
    }
}
