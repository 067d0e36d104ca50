/*
 * Hands the activity's current selectedType to showTypeChoice on each tap, so the type dialog
 * opens with that type checked.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

/**
 * Applies selectedType as read when tapped, via MainActivity.showTypeChoice.
 */
final class ApplyOptionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ApplyOptionClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        MainActivity.showTypeChoice(activity, activity.selectedType);
    }
}
