/*
 * Starts RemsSyncService for every broadcast this receiver gets, ignoring the contents of the
 * incoming intent.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DropSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //start sync background service
        Intent serviceIntent = new Intent(context, RemsSyncService.class);
        context.startService(serviceIntent);

    }

}
