/*
 * Fires a reminder when its alarm goes off. handleReminder finds the record by its created
 * timestamp, in either the Dropbox datastore or the local database as a preference chooses. It
 * then advances a repeating reminder to its next due time and reschedules it, or marks a one-shot
 * reminder inactive. Both branches fill the title, dateText and reminderType fields, which the
 * shared tail reads to post a notification with Snooze and Dismiss actions or to open a popup. Any
 * home-screen widgets are then refreshed, and nextDueDropbox and nextDueLocal compute the next
 * occurrence.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.DialogActivity;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.PopupActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;

import java.util.Calendar;

public class ReminderService extends WakeReminderIntentService {

    //Local vars
    private ReminderDatabase localStore;
    /**
     * Filled by whichever storage branch runs and read by the notification code after it. The
     * Dropbox branch returns early when nothing was read, so values left from an earlier intent
     * are never shown.
     */
    private String title;
    private String dateText;
    private Long reminderType;
    private DbxDatastore datastore;

    //Prefs
    SharedPreferences prefs = null;
    /**
     * True while this call borrows MainActivity's datastore; it decides whether the finally block
     * may close the datastore.
     */
    private boolean useMainDatastore = false;
    private String dropboxEnabledPrefix = "dropboxEnabled_";
    private String dropboxEnabledKey = dropboxEnabledPrefix;

    // Reference to the Dropbox Account
    private DbxAccountManager accountManager;
    private CloudStore dropboxStore;

    public ReminderService() {
        super("ReminderService");
    }
    
    @Override
    final void handleReminder(Intent intent) {

        Bundle extras = intent.getExtras();
        // getLong returns 0 when the extra is missing. This value also becomes the notification id
        // and the key of the next alarm.
        Long created = extras.getLong("com.ixvifen.solutions.cloudreminders.item_id");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean dropboxEnabled = prefs.getBoolean(dropboxEnabledKey, false);

        if(dropboxEnabled) {

            // While MainActivity holds an open datastore, it is reused.
            if( (MainActivity.isDatastoreOpen()!=null) && MainActivity.isDatastoreOpen()) {

                // The Boolean is checked for null before unboxing, so an unknown state falls back
                // to opening a separate datastore.
                accountManager = MainActivity.getAccountManager();
                useMainDatastore = true;
            }
            else{
                accountManager = DbxAccountManager.getInstance(getApplicationContext(),getString(R.string.uri_drpkey), getString(R.string.uri_drpsec));
                useMainDatastore = false;
            }

            try {

                if(useMainDatastore) {
                    // The borrowed store is used as is, and this service must not close it.
                    datastore = MainActivity.getDatastore();
                    dropboxStore = MainActivity.getCloudStore();
                }
                else{
                    datastore = DbxDatastore.openDefault(accountManager.getLinkedAccount());
                    dropboxStore = new CloudStore(datastore);
                }

                // Reminders are looked up by their created timestamp, the same value the alarm
                // carries.
                CloudReminder reminder = dropboxStore.findReminderByCreated(created);
                // A reminder deleted on another device has no record, and nothing rings.
                if (reminder == null) {
                    return;
                }

                title = reminder.getTitle();
                reminderType = reminder.getType();

                Calendar due = Calendar.getInstance();
                due.setTimeInMillis(reminder.getDue());

                dateText = DateFormat.getMediumDateFormat(this).format(due.getTime());

                String timeFormat = DateFormat.getTimeFormat(this).format(due.getTime());
                // dateText joins the locale's medium date format and its time format with a space.
                dateText = dateText + " " + timeFormat;

                if (reminder.isRepeating()) {

                    // The next occurrence is computed from the stored initial due, not from the
                    // due that just rang.
                    Long nextDue = nextDueDropbox(reminder.getRepeatOption(), reminder);

                    String Id = reminder.getId();

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(nextDue);

                    // The record gets the new due before the broadcast and the alarm, so listeners
                    // and the next ring see the same time.
                    reminder.setDue(nextDue);

                    //update home and widget
                    broadcastUpdate(Id, nextDue);

                    // Schedule the next alarm.
                    ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this);
                    // The next alarm uses the same created key, so this service finds the reminder
                    // again when it rings.
                    scheduler.setAlarm(reminder.getCreated(), cal);

                } else {
                    //mark as inactive
                    Boolean active = false;
                    String Id = reminder.getId();
                    // A one-shot reminder is deactivated, and -1 in the broadcast marks that it
                    // has no next due time.
                    reminder.setActive(active);

                    //update home and widget
                    broadcastUpdate(Id, -1);
                }

            } catch (DbxException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                // No reminder was read, so there is nothing to ring.
                return;
            } finally {
                // Only a datastore opened here is closed, also after an error. MainActivity's
                // shared one stays open.
                if(!useMainDatastore && datastore != null) {
                    datastore.close();
                    datastore = null;
                }
            }
        }
        else {

            localStore = ReminderDatabase.getInstance(this);

            // This branch mirrors the Dropbox one. It reads the cursor's type and option values
            // and writes changes through localStore by id.
            ReminderCursor reminder = localStore.findReminderByCreated(created);

            title = reminder.getTitle();
            reminderType = reminder.getTypeValue();

            Calendar due = Calendar.getInstance();
            due.setTimeInMillis(reminder.getDue());

            dateText = DateFormat.getMediumDateFormat(this).format(due.getTime());

            String timeFormat = DateFormat.getTimeFormat(this).format(due.getTime());
            dateText = dateText + " " + timeFormat;

            if (reminder.isRepeating()) {

                Long nextDue = nextDueLocal(reminder.getOptionValue(), reminder);

                String Id = reminder.getId();

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(nextDue);

                localStore.setDue(Id, nextDue);

                //update home and widget
                broadcastUpdate(Id, nextDue);

                // Schedule the next alarm.
                ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this);
                scheduler.setAlarm(reminder.getCreated(), cal);

            } else {
                //mark as inactive
                Boolean active = false;
                String Id = reminder.getId();
                localStore.setActive(Id, active);

                //update home and widget
                broadcastUpdate(Id, -1);
            }

            // Closed only after every cursor value has been read and written back.
            localStore.close();
        }

        // Type 0 posts a notification; any other type opens PopupActivity instead.
        if (reminderType.compareTo(0L) == 0) {

            // intValue keeps the low 32 bits, e.g. created 4294967301 (2^32 + 5) gives id 5. This
            // id is the notification id and the request code of all three PendingIntents.
            int notificationId = created.intValue();

            String defaultSound = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
            // Defaults are the system notification sound, vibration on, and lights "Default".
            String ringtonePref = prefs.getString("ringtone_pref", defaultSound);
            boolean vibratePref = prefs.getBoolean("vibration_pref", true);

            String lights = prefs.getString("lights_pref", "Default");
            // Any lights value other than "Default" is taken as a color name.
            boolean lightsPref = lights.equals("Default") ? false : true;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notification)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(dateText)
                    .setTicker(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(dateText));

            // Four cases. Vibrate with a color uses default vibration and the chosen light, and
            // vibrate alone also uses default lights. A color alone sets only the light, and
            // neither sets no defaults. DEFAULT_LIGHTS is left out whenever a color is set, so the
            // default cannot override it.
            if (vibratePref && lightsPref) {

                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                // The light is on for 300 ms and off for 1000 ms.
                builder.setLights(colorForName(lights), 300, 1000);

            } else if (vibratePref && !lightsPref)
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            else if (!vibratePref && lightsPref)
                builder.setLights(colorForName(lights), 300, 1000);

            // Sound always comes from the preference, since DEFAULT_SOUND is never among the
            // defaults set above.
            builder.setSound(Uri.parse(ringtonePref));

            Intent dismissReceive = new Intent(this, OnDismissReceiver.class);
            dismissReceive.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_dismiss");
            dismissReceive.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
            // The three PendingIntents share a request code but differ in target and action, so
            // they stay distinct. FLAG_UPDATE_CURRENT refreshes the extras of one that already
            // exists.
            PendingIntent dismissPending = PendingIntent.getBroadcast(this, notificationId, dismissReceive, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent snoozeNotif = new Intent(this, DialogActivity.class);
            snoozeNotif.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_snooze");
            snoozeNotif.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
            PendingIntent snoozePending = PendingIntent.getActivity(this, notificationId, snoozeNotif, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent editIntent = new Intent(this,MainActivity.class);
            editIntent.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_edit");
            editIntent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead of stacking a new
            // one on it.
            editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent editPending = PendingIntent.getActivity(this, notificationId,editIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the notification body opens the reminder for editing.
            builder.setContentIntent(editPending);

            // Snooze opens DialogActivity and Dismiss goes to OnDismissReceiver, both carrying the
            // created key.
            builder.addAction(R.drawable.snooze,getString(R.string.snooze),snoozePending);
            builder.addAction(R.drawable.dismiss,getString(R.string.dismiss),dismissPending);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Reusing the id replaces an earlier notification of the same reminder.
            manager.notify(notificationId, builder.build());
        } else {
            Intent popupIntent = new Intent(this, PopupActivity.class);
            // NEW_TASK is needed to start an activity from a service context.
            popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            popupIntent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
            popupIntent.putExtra("com.ixvifen.solutions.cloudreminders.title",title);
            popupIntent.putExtra("com.ixvifen.solutions.cloudreminders.textdate",dateText);
            startActivity(popupIntent);
        }

        //update widget
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Find IDs of all AppWidgetProvider of our app using manager
        ComponentName widgetComponent = new ComponentName(this, WidgetProvider.class);
        // Get IDs of all appWidgetProvider of the above component.
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        // The widget refresh runs for both reminder types and both storage modes.
        if (widgetIds.length > 0) {
            // Call the update function of the provider, so that our widget gets updated.
            new WidgetProvider().onUpdate(this, widgetManager, widgetIds);
        }
    }

    /**
     * Maps a lights preference name to a Color constant; any name not listed gives 0.
     */
    private static int colorForName(String name) {
        int color = 0;
        
        if (name.equals("White")) {
            color = Color.WHITE;
        }
        else if (name.equals("Red")) {
            color = Color.RED;
        }
        else if (name.equals("Green")) {
            color = Color.GREEN;
        }
        else if (name.equals("Blue")) {
            color = Color.BLUE;
        }
        else if (name.equals("Yellow")) {
            color = Color.YELLOW;
        }
        else if (name.equals("Cyan")) {
            color = Color.CYAN;
        }
        else if (name.equals("Magenta")) {
            color = Color.MAGENTA;
        }
        
        return color;
    }
    
    /**
     * Steps forward from the initial due by the repeat option until the result is no longer before
     * now, and returns that time. The do-while always takes at least one step. Options 1 to 7 are
     * daily, weekdays, weekly, every two weeks, same weekday of the month, same date monthly, and
     * yearly; any other option returns the initial due unchanged. For option 1, an initial due at
     * 09:00 three days ago with now at 10:00 steps through the following days and lands on
     * tomorrow 09:00.
     */
    private static long nextDueDropbox(Long option, CloudReminder item) {

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        long repeatOption = option.longValue();
        long initialDue = item.getInitialDue();

        calendar.setTimeInMillis(initialDue);
        long dow = calendar.get(Calendar.DAY_OF_WEEK);
        long weekOfMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        // A fifth occurrence becomes -1, which Calendar reads as the last occurrence in the month,
        // because many months have only four of a weekday. So a fifth-Friday due repeats as each
        // month's last Friday.
        if (weekOfMonth == 5)
            weekOfMonth = -1;
        int i;
        switch ((int) repeatOption) {
            case 1:
                // daily
                do {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);

                } while (calendar.compareTo(now) == -1);
                break;
            case 2:
                // weekdays
                do {
                    // Days keep advancing past Saturday and Sunday, so a Friday due moves to
                    // Monday.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                } while (calendar.compareTo(now) == -1 || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
                break;
            case 3:
                // weekly
                do {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                } while (calendar.compareTo(now) == -1);
                break;
            case 4:
                // biweekly
                do {
                    calendar.add(Calendar.WEEK_OF_YEAR, 2);
                } while (calendar.compareTo(now) == -1);
                break;
            case 5:
                // monthweek
                do {
                    calendar.add(Calendar.MONTH, 1);
                    // After the month is added, the weekday and occurrence are set again, so the
                    // date lands on that month's matching weekday.
                    calendar.set(Calendar.DAY_OF_WEEK, (int) dow);
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, (int) weekOfMonth);
                } while (calendar.compareTo(now) == -1);
                break;
            case 6:
                // month date
                i = 1;
                do {
                    // Each try restarts from the initial due and adds i months, so day clamping
                    // does not build up. A due on the 31st becomes the 30th in a 30-day month,
                    // then returns to the 31st in the next month that has one.
                    calendar.setTimeInMillis(initialDue);
                    calendar.add(Calendar.MONTH, i);
                    i++;
                } while (calendar.compareTo(now) == -1);
                break;
            case 7:
                // year date
                i = 1;
                do {
                    // This uses the same restart as the monthly case, so a leap-day due falls back
                    // to the 28th in other years and returns to the 29th in leap years.
                    calendar.setTimeInMillis(initialDue);
                    calendar.add(Calendar.YEAR, i);
                    i++;
                } while (calendar.compareTo(now) == -1);
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Same stepping as nextDueDropbox, but it reads the initial due from the local cursor. The two
     * must change together so both storage modes repeat reminders alike.
     */
    private static long nextDueLocal(Long option,ReminderCursor item) {

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        long repeatOption = option.longValue();
        long initialDue = item.getInitDue();

        calendar.setTimeInMillis(initialDue);
        long dow = calendar.get(Calendar.DAY_OF_WEEK);
        long weekOfMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        if (weekOfMonth == 5)
            weekOfMonth = -1;
        int i;
        switch ((int) repeatOption) {
            case 1:
                // daily
                do {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);

                } while (calendar.compareTo(now) == -1);
                break;
            case 2:
                // weekdays
                do {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                } while (calendar.compareTo(now) == -1 || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) || (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY));
                break;
            case 3:
                // weekly
                do {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                } while (calendar.compareTo(now) == -1);
                break;
            case 4:
                // biweekly
                do {
                    calendar.add(Calendar.WEEK_OF_YEAR, 2);
                } while (calendar.compareTo(now) == -1);
                break;
            case 5:
                // monthweek
                do {
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DAY_OF_WEEK, (int) dow);
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, (int) weekOfMonth);
                } while (calendar.compareTo(now) == -1);
                break;
            case 6:
                // month date
                i = 1;
                do {
                    calendar.setTimeInMillis(initialDue);
                    calendar.add(Calendar.MONTH, i);
                    i++;
                } while (calendar.compareTo(now) == -1);
                break;
            case 7:
                // year date
                i = 1;
                do {
                    calendar.setTimeInMillis(initialDue);
                    calendar.add(Calendar.YEAR, i);
                    i++;
                } while (calendar.compareTo(now) == -1);
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Tells listeners that a reminder changed. The action extra "reminder" separates these updates
     * from the "dialog" ones that AutoSnoozeService sends, and due is -1 for a deactivated
     * reminder.
     */
    private void broadcastUpdate(String id,long due){
        final Intent doneReceive = new Intent();
        doneReceive.setAction("com.ixvifen.solutions.cloudreminders.updateReceived");
        doneReceive.putExtra("action","reminder");
        doneReceive.putExtra("remId",id);
        doneReceive.putExtra("due",due);
        sendBroadcast(doneReceive);
    }
}
