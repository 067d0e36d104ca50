/*
 * Turns an alarm broadcast into a start of ReminderService for the reminder named by the item id
 * extra.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OnAlarmReceiver extends BroadcastReceiver{

    private Context context;
    
    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle extras = intent.getExtras();
        // getLong gives 0 when the extra is absent, and that value is passed on unchanged.
        Long created = extras.getLong("com.ixvifen.solutions.cloudreminders.item_id");
        
        // Acquire wake lock.
        WakeReminderIntentService.acquireWakeLock(this.context);

        // The wake lock is taken before the service starts, so the device can stay awake until
        // ReminderService runs.
        Intent serviceIntent = new Intent(this.context, ReminderService.class);
        serviceIntent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
        this.context.startService(serviceIntent);
    }
}
