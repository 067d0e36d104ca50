/*
 * Tap handler that calls the activity's static refreshList, passing the activity it was built
 * with.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity.refreshList(activity);
    }
}
