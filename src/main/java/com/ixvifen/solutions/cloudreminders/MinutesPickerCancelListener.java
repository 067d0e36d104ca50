/*
 * Negative-button handler for the minutes picker dialog; clicking it changes no schedule, so the
 * reminder stays as it was.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

/**
 * A no-op click listener; the dialog dismisses itself.
 */
final class MinutesPickerCancelListener implements DialogInterface.OnClickListener {
    final MinutesPickerDialogFragment owner;

    MinutesPickerCancelListener(MinutesPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
