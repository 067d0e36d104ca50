/*
 * Dialog button handler that passes the title EditText to MainActivity.submitForm, which does the
 * submitting; the text is neither read nor checked here.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.widget.EditText;

final class TitleInputConfirmListener implements DialogInterface.OnClickListener {
    private final EditText input;
    final MainActivity activity;

    TitleInputConfirmListener(MainActivity theActivity, EditText theInput) {
        activity = theActivity;
        input = theInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.submitForm(input);
    }
}
