/*
 * Builds an alert dialog around a NumberPicker that holds a count of minutes from now. Set hands
 * the picker to MinutesPickerSetListener, which reschedules the reminder named by itemId, while
 * Cancel changes nothing.
 */
package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

@SuppressLint("ValidFragment")
public final class MinutesPickerDialogFragment extends DialogFragment {
    String itemId;
    final MainActivity activity;

    public MinutesPickerDialogFragment(MainActivity aActivity, String aItemId) {
        activity = aActivity;
        itemId = aItemId;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.number_dialog, null);
        NumberPicker minutesPicker = (NumberPicker) dialogView.findViewById(R.id.numberPickerInFragment);
        // Values run from 0 to 500 minutes, so the furthest offset is 8 hours 20 minutes; the
        // picker opens on 15.
        minutesPicker.setMaxValue(500);
        minutesPicker.setMinValue(0);
        minutesPicker.setValue(15);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.time_minutes)).setView(dialogView).setPositiveButton(R.string.set, new MinutesPickerSetListener(this, minutesPicker))
                .setNegativeButton(R.string.cancel, new MinutesPickerCancelListener(this));
        return builder.create();
    }
}
