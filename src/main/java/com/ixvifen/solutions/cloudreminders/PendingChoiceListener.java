/*
 * Records the tapped type index in pendingChoice without applying it; ApplyPendingChoiceListener
 * commits it when the dialog is confirmed.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class PendingChoiceListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PendingChoiceListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        activity.pendingChoice = i;
    }
}
