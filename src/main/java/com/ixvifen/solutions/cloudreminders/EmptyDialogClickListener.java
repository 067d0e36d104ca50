/*
 * Button handler that does nothing on click; the alert dialog still closes itself after any button
 * press.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EmptyDialogClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // NOOP
    }
}
