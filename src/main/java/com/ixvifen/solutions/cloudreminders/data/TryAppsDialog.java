/*
 * Counts calls in the default shared preferences under one key. At counts 5, 12, 20 and 30 it
 * shows a non-cancelable prompt, whose buttons are handled by ContinueClickListener and
 * CountIncrementListener.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvifen.solutions.cloudreminders.R;

public final class TryAppsDialog {

    Activity activity;
    private String prefKey = "tryapps_";

    public TryAppsDialog(Activity activity) {
        this.activity = activity;
    }

    public final void showContinuePrompt() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        int launchCount = preferences.getInt(prefKey, 0);
        // At a prompt count nothing is incremented here. The count stays put until a button
        // listener changes it, so the prompt repeats on each call until then.
        if (launchCount == 5 || launchCount == 12 || launchCount == 20 || launchCount == 30) {
            CharSequence text = activity.getString(R.string.continue_to_apps);
            new AlertDialog.Builder(this.activity)
                    .setMessage(text)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.continue_to_appsbutton), new ContinueClickListener(this, preferences, launchCount, prefKey))
                    .setNegativeButton(activity.getString(R.string.later), new CountIncrementListener(this, preferences, prefKey, launchCount))
                    .create().show();
        } else if (launchCount < 31) {
            // Any other count below 31 goes up by one. At 31 nothing more is stored or shown.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(prefKey, launchCount + 1);
            editor.commit();
        }
    }
}
