/*
 * Restores reminder alarms after the device boots, since AlarmManager alarms do not survive a
 * restart. A preference chooses the source. With Dropbox on, active reminders come from a
 * datastore opened only for this call and closed afterwards, and the periodic sync alarm is set
 * again. Otherwise the reminders come from the local database. Each active reminder gets an alarm
 * at its stored due time, keyed by its created timestamp.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {

    private Context context;

    //Local vars
    private ReminderDatabase localStore;
    /**
     * Holds the datastore only during one onReceive; the finally block resets it to null.
     */
    private DbxDatastore datastore;

    //Prefs
    SharedPreferences prefs = null;
    private String dropboxEnabledPrefix = "dropboxEnabled_";
    private String dropboxEnabledKey = dropboxEnabledPrefix;

    // Reference to the Dropbox Account
    private DbxAccountManager accountManager;

    private CloudStore dropboxStore;

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // A missing flag reads as false, so the local database is the default source.
        boolean dropboxEnabled = prefs.getBoolean(dropboxEnabledKey, false);

        if(dropboxEnabled) {

            accountManager = DbxAccountManager.getInstance(this.context.getApplicationContext(), this.context.getString(R.string.uri_drpkey), this.context.getString(R.string.uri_drpsec));

            try {
                datastore = DbxDatastore.openDefault(accountManager.getLinkedAccount());
                dropboxStore = new CloudStore(datastore);

                for (CloudReminder reminder : dropboxStore.listActive()) {
                    // listActive already filters, and isActive is checked again for each reminder
                    // before an alarm is set.
                    if (reminder.isActive()) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(reminder.getDue());
                        // Schedule the alarm for the given item
                        ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this.context);
                        // The created timestamp is the key ReminderService later uses to find this
                        // reminder when the alarm rings.
                        scheduler.setAlarm(reminder.getCreated(), cal);
                    }
                }

            } catch (DbxException e) {
                e.printStackTrace();
                Toast.makeText(this.context.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            } finally {
                // Closed once every alarm is set, or after an error, so the boot receiver holds no
                // datastore afterwards.
                if(datastore!= null) {
                    datastore.close();
                    datastore=null;
                }
            }

            //schedule sync again after boot

            String durationString = prefs.getString("sync_interval", "15");
            // Parse interval in minutes
            Long duration = Long.valueOf(durationString);

            // Only schedule if a valid duration has been selected and sync is enabled
            if (duration != 0 && prefs.getBoolean("sync_checkbox", false)) {

                // Set a repeating sync alarm
                AlarmManager manager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent("com.ixvifen.solutions.cloudreminders.REFRESH_REMS");
                // Request code 1001 with the same action yields the same PendingIntent, so setting
                // the alarm replaces any earlier sync alarm instead of adding a second one.
                PendingIntent pending = PendingIntent.getBroadcast(this.context,1001, alarmIntent, 0);

                // Elapsed-realtime time counts from boot and wakes the device. The first sync
                // comes one interval from now and then repeats at that spacing, which the system
                // may batch. For example, "15" gives 15 * 60 * 1000 = 900000 ms.
                manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (duration * 60 * 1000),
                        duration * 60 * 1000, pending);
            }

        }
        else {

            // Local mode sets no sync alarm; only the reminders are rescheduled.
            this.localStore = ReminderDatabase.getInstance(context);

            for (ReminderCursor reminder : localStore.listActiveReminders()) {
                if (reminder.isActive()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(reminder.getDue());
                    // Schedule the alarm for the given item
                    ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(context);
                    scheduler.setAlarm(reminder.getCreated(), cal);
                }
            }

            // Closed after the loop, once every row has been read.
            this.localStore.close();
        }
    }
}
