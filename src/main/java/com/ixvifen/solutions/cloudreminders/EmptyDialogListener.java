/*
 * Click handler with an empty body; pressing its button only lets the alert dialog close as it
 * normally does.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EmptyDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // NOOP
    }
}
