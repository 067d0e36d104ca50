/*
 * Keeps the tapped repeat item in pendingSelection only; nothing changes until
 * ApplySelectionListener copies it into selectedIndex.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class PendingSelectionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PendingSelectionListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        activity.pendingSelection = i;
    }
}
