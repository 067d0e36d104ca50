package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

/**
 * Closes the dialog without changing any activity state.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
