package com.ixvifen.solutions.cloudreminders;

import android.content.Intent;

import com.ixvifen.solutions.cloudreminders.reminder.AutoSnoozeService;

final class AutoSnoozeRunnable implements Runnable {
    final PopupActivity activity;

    AutoSnoozeRunnable(PopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The missed alarm keeps a notification, and the service is started with the item id before
        // the popup finishes.
        activity.showNotification(activity.itemId);
        Intent intent = new Intent(activity, AutoSnoozeService.class);
        intent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", activity.itemId);
        activity.startService(intent);
        activity.finish();
    }
}
