/*
 * Broadcast receiver tied to a PopupActivity that turns the popup's dismiss, snooze and edit
 * action broadcasts into calls on that activity.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PopupActionReceiver extends BroadcastReceiver {
    final PopupActivity activity;

    private PopupActionReceiver(PopupActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-level entry point; the byte argument is ignored and the call goes on to the private
     * constructor.
     */
    PopupActionReceiver(PopupActivity aActivity, byte unused) {
        this(aActivity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action string falls through every branch and does nothing.
        if (action.equals("com.ixvifen.solutions.cloudreminders.popupDismiss")) {
            activity.dismissReminder();
        } else if (action.equals("com.ixvifen.solutions.cloudreminders.popupSnooze")) {
            activity.snoozeReminder();
        } else if (action.equals("com.ixvifen.solutions.cloudreminders.popupEdit")) {
            activity.openEditor();
        }
    }

}
