/*
 * Reacts to shared preference changes for MainActivity. A theme change reapplies the theme and
 * relaunches the app's launch activity, and switching sync on while Dropbox is not in use starts
 * account linking.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    PreferenceChangeListener(MainActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A theme change restarts from the launch intent; FLAG_ACTIVITY_CLEAR_TOP and
        // FLAG_ACTIVITY_CLEAR_TASK clear the current stack so screens rebuild with the new
        // theme.
        if (key.equals("theme")) {
            MainActivity.applyTheme();
            PackageManager pm = activity.getBaseContext().getPackageManager();
            Intent nextIntent = pm.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(nextIntent);
        }
        // Only a change to on counts here: the stored value must be true and the activity must not
        // already be using Dropbox, so switching sync off triggers nothing.
        if (key.equals("sync_checkbox") && !activity.useDropbox &&
                MainActivity.preferences.getBoolean("sync_checkbox", false)) {
            MainActivity.linker.startLink(activity, 4000);
        }
    }
}
