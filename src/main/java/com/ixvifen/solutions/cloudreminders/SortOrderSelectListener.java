/*
 * Stores the tapped sort item index in sortIndex; SortOrderConfirmListener reads it on confirm to
 * pick and save the order.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class SortOrderSelectListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SortOrderSelectListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        activity.sortIndex = i;
    }
}
