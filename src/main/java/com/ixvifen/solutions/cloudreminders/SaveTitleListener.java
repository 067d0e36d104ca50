/*
 * Saves the text typed in a title dialog. With no original title it creates a reminder; otherwise
 * it renames the reminder that had originalTitle. An empty field only shows a title-required
 * toast.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class SaveTitleListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    private final EditText titleInput;
    /**
     * Null means a new reminder; any other value is the title being renamed.
     */
    private final String originalTitle;

    SaveTitleListener(final MainActivity activity, final EditText titleInput, final String originalTitle) {
        this.activity = activity;

        this.titleInput = titleInput;
        this.originalTitle = originalTitle;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        if (titleInput.getText().length() != 0) {
            if (originalTitle == null) {
                MainActivity.createReminder(activity, titleInput.getText().toString());
            } else {
                MainActivity.renameReminder(activity, titleInput.getText().toString(), originalTitle);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.title_required), Toast.LENGTH_LONG).show();
        }

        // Runs on every path, so the input is cleared even after the empty-title toast.
        MainActivity.clearInput(activity, titleInput);
    }
}
