/*
 * Submits the title field when the keyboard's Done action fires, first warning with a long toast
 * if the field is empty.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

final class TitleEditorActionListener implements TextView.OnEditorActionListener {
    private final EditText input;
    final MainActivity activity;

    TitleEditorActionListener(MainActivity theActivity, EditText theInput) {
        activity = theActivity;
        input = theInput;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions than Done pass through.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (input.getText().length() == 0) {
                Toast.makeText(activity, activity.getString(R.string.title_required), Toast.LENGTH_LONG).show();
            }
            // submitForm is called whether or not the toast was shown.
            activity.submitForm(input);
        }
        // Returning false leaves the action unconsumed, so the editor's own handling of it still
        // runs, for Done as for every other action.
        return false;
    }
}
