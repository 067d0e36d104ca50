/*
 * Opens the repeat choice for the activity, reading selectedIndex at tap time so that the current
 * selection is passed along.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity.showRepeatChoice(activity, activity.selectedIndex);
    }
}
