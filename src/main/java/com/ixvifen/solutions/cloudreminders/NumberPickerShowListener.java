/*
 * Opens the minutes-from-now picker and closes the activity's current dialog; the picker later
 * sets the time through AddMinutesConfirmListener.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class NumberPickerShowListener implements View.OnClickListener {
    final MainActivity activity;

    NumberPickerShowListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final NumberPickerDialogFragment numberDialog = new NumberPickerDialogFragment(activity);
        numberDialog.show(activity.getFragmentManager(), "numberPicker");
        activity.dialog.dismiss();
    }
}
