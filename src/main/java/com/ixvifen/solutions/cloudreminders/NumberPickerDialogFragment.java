/*
 * Dialog fragment holding a number picker for minutes, from 0 to 500 and starting at 15. The set
 * button hands the picker to AddMinutesConfirmListener, which moves the activity's calendar to now
 * plus that many minutes.
 */
package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Input the number of minutes from now to remind.
 */
@SuppressLint("ValidFragment")
public final class NumberPickerDialogFragment extends DialogFragment {
    /**
     * Set by the constructor or by onAttach; onCreateDialog needs it for the layout inflater.
     */
    MainActivity activity;

    public NumberPickerDialogFragment() {
    }

    public NumberPickerDialogFragment(final MainActivity activity) {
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
        final LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because the view is passed to the dialog builder, which attaches
        // it.
        final View view = inflater.inflate(R.layout.number_dialog, null);
        final NumberPicker picker = (NumberPicker)view.findViewById(R.id.numberPickerInFragment);

        // Max is set before value because the picker clamps to its range; setting 15 first against
        // a smaller max would clamp it.
        picker.setMaxValue(500);
        picker.setMinValue(0);
        picker.setValue(15);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.time_minutes))
                .setView(view)
                .setPositiveButton(R.string.set, new AddMinutesConfirmListener(this, picker))
                .setNegativeButton(R.string.cancel, new NoOpClickListener(this));

        return builder.create();
    }

}
