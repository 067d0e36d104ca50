/*
 * Saves true under firstStartKey whatever button is checked, so the first-start prompt counts as
 * answered either way. Linking starts only for radio0, with request code 4000 handed to the
 * linker.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioGroup;

/**
 * On confirm, records the answer under firstStartKey and, if the first radio button is checked, starts
 * linking.
 */
final class ReminderTypeConfirmListener implements View.OnClickListener {
    final MainActivity activity;

    private final RadioGroup group;
    private final Dialog dialog;

    ReminderTypeConfirmListener(final MainActivity activity, final RadioGroup group, final Dialog dialog) {
        this.activity = activity;
        this.group = group;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        final SharedPreferences.Editor editor = MainActivity.preferences.edit();
        editor.putBoolean(activity.firstStartKey, true);
        // commit writes synchronously, so the flag is stored before linking starts.
        editor.commit();

        if (group.getCheckedRadioButtonId() == R.id.radio0) {
            MainActivity.linker.startLink(activity, 4000);
        }

        // Dismissed last, after the preference write and any link start.
        dialog.dismiss();
    }
}
