/*
 * Handles the Continue button of the prompt that TryAppsDialog builds. It moves the stored launch
 * counter past the prompt that was shown, then opens the page named by a string resource in a
 * viewer activity.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixvifen.solutions.cloudreminders.R;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final int launchCount;
    private final String prefKey;
    final TryAppsDialog owner;

    ContinueClickListener(TryAppsDialog owner, SharedPreferences preferences, int launchCount, String prefKey) {
        this.owner = owner;
        this.preferences = preferences;
        this.launchCount = launchCount;
        this.prefKey = prefKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.preferences.edit();

        // A count of 5 or 12 jumps to 21, so counting resumes and the next prompt comes at 30. A
        // count of 20 or 30 jumps to 31, the value at which TryAppsDialog stops both prompting and
        // counting.
        if (this.launchCount == 5 || this.launchCount == 12) {
            editor.putInt(this.prefKey, 21);
        } else if (this.launchCount == 20 || this.launchCount == 30) {
            editor.putInt(this.prefKey, 31);
        }
        // commit writes synchronously, so the new count is stored before the app hands off to the
        // viewer.
        editor.commit();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(owner.activity.getString(R.string.uri_active_page)));
        owner.activity.startActivity(intent);
    }

}
