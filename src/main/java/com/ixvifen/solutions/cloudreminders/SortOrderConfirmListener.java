/*
 * Applies the sort order at sortIndex, saves it under sort_order in preferences, and reloads the
 * lists from whichever store is active.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SortOrderConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SortOrderConfirmListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // sortIndex must be a valid index into sortOrders; SortOrderSelectListener sets it when an
        // item is tapped.
        MainActivity.sortOrder = activity.sortOrders[activity.sortIndex];

        final SharedPreferences.Editor editor = MainActivity.preferences.edit();
        editor.putString("sort_order", MainActivity.sortOrder);
        editor.commit();

        if (activity.useDropbox) {
            activity.loadCloudReminders();
            activity.loadCloudDeleted();
            // Only the cloud path also reloads the times list.
            activity.loadCloudTimes();
        } else {
            activity.loadLocalReminders();
            activity.loadLocalDeleted();
        }
    }
}
