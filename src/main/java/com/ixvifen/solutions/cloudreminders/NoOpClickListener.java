/*
 * Click handler for a NumberPickerDialogFragment button that performs no action, so pressing it
 * leaves every value unchanged.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

/**
 * A no-op click listener; the dialog dismisses itself.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
    final NumberPickerDialogFragment owner;

    NoOpClickListener(NumberPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
