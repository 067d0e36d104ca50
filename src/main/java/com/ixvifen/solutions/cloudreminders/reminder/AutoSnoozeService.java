package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;

import java.util.Calendar;

/**
 * Started service that moves a reminder's due time forward by the auto-snooze interval. It updates
 * the Dropbox datastore when Dropbox is enabled and the local database otherwise, then re-arms the
 * alarm and refreshes the home screen and widgets.
 */
public class AutoSnoozeService extends Service {

    //Local vars
    private ReminderDatabase localStore;
    private DbxDatastore datastore;

    //Prefs
    SharedPreferences prefs = null;
    private boolean useMainDatastore = false;
    private String dropboxEnabledPrefix = "dropboxEnabled_";
    private String dropboxEnabledKey = dropboxEnabledPrefix;

    // Reference to the Dropbox Account
    private DbxAccountManager accountManager;
    private CloudStore dropboxStore;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The id extra is read with getLong, so a missing extra gives 0.
        Bundle extras = intent.getExtras();
        Long created = extras.getLong("com.ixvifen.solutions.cloudreminders.item_id");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean dropboxEnabled = prefs.getBoolean(dropboxEnabledKey, false);

        if(dropboxEnabled) {

            String durationString = prefs.getString("auto_snooze_pref", "15");

            // The pref holds minutes as a string. A non-numeric value throws
            // NumberFormatException.
            Integer autoSnoozeMinutes = Integer.valueOf(durationString);

            // While MainActivity holds an open datastore, it is reused; otherwise one is opened
            // here.
            if( (MainActivity.isDatastoreOpen()!=null) && MainActivity.isDatastoreOpen()) {

                accountManager = MainActivity.getAccountManager();
                useMainDatastore = true;
            }
            else{
                accountManager = DbxAccountManager.getInstance(getApplicationContext(),getString(R.string.uri_drpkey), getString(R.string.uri_drpsec));
                useMainDatastore = false;
            }

            try {

                if(useMainDatastore) {
                    datastore = MainActivity.getDatastore();
                    dropboxStore = MainActivity.getCloudStore();
                }
                else{
                    datastore = DbxDatastore.openDefault(accountManager.getLinkedAccount());
                    dropboxStore = new CloudStore(datastore);
                }

                CloudReminder reminder = dropboxStore.findReminderByCreated(created);
                // A reminder deleted on another device has no record to snooze.
                if (reminder == null) {
                    stopSelf(startId);
                    return START_NOT_STICKY;
                }

                String Id = reminder.getId();

                // Calculate snooze time
                Calendar cal = Calendar.getInstance();
                // For example, 15 minutes at 10:00 gives a new due time of 10:15.
                cal.add(Calendar.MINUTE, autoSnoozeMinutes);
                Long due = cal.getTimeInMillis();

                reminder.reschedule(due);

                //update home and widget
                broadcastUpdate(Id, due);

                // Schedule the snoozed alarm.
                ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this);
                // The alarm is keyed by the same created value the service received.
                scheduler.setAlarm(created, cal);

            } catch (DbxException e) {
                // A datastore error skips the rest of this branch, but the widget refresh below
                // still runs.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            } finally {
                // Only a datastore opened by this service is closed, also after an error.
                // MainActivity's shared one must stay open.
                if(!useMainDatastore && datastore != null) {
                    datastore.close();
                    datastore = null;
                }
            }
        }
        else {

            //get snooze pref val
            String durationString = prefs.getString("auto_snooze_pref", "15");

            Integer autoSnoozeMinutes = Integer.valueOf(durationString);

            localStore = ReminderDatabase.getInstance(this);

            ReminderCursor reminder = localStore.findReminderByCreated(created);

            String Id = reminder.getId();

            // Calculate snooze time
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, autoSnoozeMinutes);
            Long due = cal.getTimeInMillis();

            localStore.reschedule(reminder.getId(), due);

            //update home and widget
            broadcastUpdate(Id, due);

            // Schedule the snoozed alarm.
            ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this);
            scheduler.setAlarm(created, cal);

            // Closed after the reschedule so the database is not held open between starts.
            localStore.close();
        }

        //update widget
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Find IDs of all AppWidgetProvider of our app using manager
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);
        // Get IDs of all appWidgetProvider of the above component.
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        // Nothing is refreshed when no widget is placed.
        if (widgetIds.length > 0) {
            // Call the update function of the provider, so that our widget gets updated.
            new WidgetProvider().onUpdate(this, widgetManager, widgetIds);
        }

        // The work is done, so the service stops until the next start. NOT_STICKY means the
        // service is not restarted with a null intent, which this method would dereference.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void broadcastUpdate(String id,long due){
        final Intent doneReceive = new Intent();
        doneReceive.setAction("com.ixvifen.solutions.cloudreminders.updateReceived");
        doneReceive.putExtra("action","dialog");
        doneReceive.putExtra("remId",id);
        doneReceive.putExtra("due",due);
        sendBroadcast(doneReceive);
    }

}
