/*
 * Tap handler that calls the activity's static syncNow with the activity it holds.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class SyncNowClickListener implements View.OnClickListener {
    final MainActivity activity;

    SyncNowClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity.syncNow(activity);
    }
}
