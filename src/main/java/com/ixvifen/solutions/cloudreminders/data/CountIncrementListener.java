/*
 * Dialog button listener that writes a fixed number into SharedPreferences. It stores the count it
 * was given plus one, so a listener built with 3 stores 4 on every click. commit() writes
 * synchronously.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the given count plus one under the key when the dialog button is clicked
 */
final class CountIncrementListener implements DialogInterface.OnClickListener {
    private final String key;
    private final SharedPreferences prefs;
    final TryAppsDialog dialog;
    /**
     * Captured at construction and never changed, so repeated clicks on one listener store the
     * same value.
     */
    private final int value;

    CountIncrementListener(TryAppsDialog owner, SharedPreferences sharedPreferences, String prefKey, int count) {
        dialog = owner;
        prefs = sharedPreferences;
        key = prefKey;
        value = count;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value + 1);
        editor.commit();
    }
}
