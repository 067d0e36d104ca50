package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

/**
 * Records the tapped item in pendingRepeat; ApplyOrderListener copies it into selectedIndex on
 * confirm.
 */
final class PendingOrderListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PendingOrderListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        activity.pendingRepeat = which;
    }
}
