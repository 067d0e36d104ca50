/*
 * Button handler whose only action is to close the dialog that sent the click; no activity state
 * is touched.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

/**
 * Dismisses dialog.
 */
final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmDismissListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }
}
