/*
 * Confirms a repeat choice. The index recorded by PendingSelectionListener becomes the selected
 * index, and the repeat label is redrawn for it.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class ApplySelectionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ApplySelectionListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        // If no item was tapped since the dialog opened, pendingSelection still holds its earlier
        // value, and that value is committed.
        activity.selectedIndex = activity.pendingSelection;
        activity.setSelectedIndex(activity.selectedIndex);
        activity.updateRepeatLabel(activity.selectedIndex);
    }
}
