package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class ApplyPendingChoiceListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ApplyPendingChoiceListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Commits pendingChoice as the reminder type; without a tap, it is the type that
        // showTypeChoice checked when it opened the dialog.
        activity.selectedType = activity.pendingChoice;
        activity.setReminderType(activity.selectedType);
    }
}
