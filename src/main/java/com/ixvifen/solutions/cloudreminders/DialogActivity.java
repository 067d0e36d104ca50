/*
 * Shows a dialog of snooze lengths for one reminder and reschedules it. onCreate picks a dialog
 * theme, reads the item id and whether the snooze came from the popup or a notification, and hands
 * the chosen length to DialogActivityItemListener. The two static snooze methods, for the cloud
 * datastore and the local database, do the same steps: find the reminder by the item id, set it
 * due at now plus the minutes, broadcast the change, set a new alarm, cancel the notification and,
 * for a popup snooze, close the popup. The activity's fields carry the open stores between these
 * steps.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;

import java.util.Calendar;

public class DialogActivity extends Activity {

	CloudStore remindersStore;
	ReminderDatabase localReminderDb;
	DbxAccountManager accountManager;
	DbxDatastore datastore;    

	/**
	 * Static, so if the theme preference matches none of the known names, the theme chosen by an
	 * earlier instance is kept.
	 */
	private static int theme = android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth;
	SharedPreferences prefs = null;
	boolean dropboxEnabled;
	boolean fromPopupSnooze;
	/**
	 * True only while the datastore and store come from MainActivity; those are never closed here.
	 */
	boolean useMainDatastore = false;

	private String dropboxEnabledKeyPrefix = "dropboxEnabled_";
	private String dropboxEnabledKey = dropboxEnabledKeyPrefix;


	/**
	 * Refreshes home screen widgets by calling the provider's onUpdate directly, and only when at
	 * least one widget of this app exists.
	 */
	static void updateWidgets(final DialogActivity activity) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(activity.getApplicationContext());
		final int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(activity, WidgetProvider.class));
		if (widgetIds.length > 0) {
			new WidgetProvider().onUpdate(activity, widgetManager, widgetIds);
		}
	}

	/**
	 * Sets a cloud reminder's due time to now plus minutes, e.g. 15 at 10:50 gives 11:05, and makes it
	 * active again, as the "dialog" broadcast tells the list.
	 */
	static void snoozeCloudReminder(final DialogActivity activity, final Long itemId, final Integer minutes) {
		// Reuse the datastore opened by MainActivity if there is one
		if (MainActivity.isDatastoreOpen() != null && MainActivity.isDatastoreOpen()) {
			activity.accountManager = MainActivity.getAccountManager();
			activity.useMainDatastore = true;
		} else {
			activity.accountManager = DbxAccountManager.getInstance(activity.getApplicationContext(),
					activity.getString(R.string.uri_drpkey), activity.getString(R.string.uri_drpsec));
			activity.useMainDatastore = false;
		}
		try {
			if (activity.useMainDatastore) {
				activity.datastore = MainActivity.getDatastore();
				activity.remindersStore = MainActivity.getCloudStore();
			} else {
				activity.datastore = DbxDatastore.openDefault(activity.accountManager.getLinkedAccount());
				activity.remindersStore = new CloudStore(activity.datastore);
			}
			final CloudReminder reminder = activity.remindersStore.findReminderByCreated(itemId.longValue());
			// A reminder deleted on another device has no record to snooze.
			if (reminder == null) {
				return;
			}
			final String reminderId = reminder.getId();
			final Calendar due = Calendar.getInstance();
			due.add(Calendar.MINUTE, minutes);
			final long dueMillis = due.getTimeInMillis();
			reminder.reschedule(Long.valueOf(dueMillis));
			// The broadcast carries the record id and the new due time in milliseconds, with
			// action "dialog", so listeners can update the matching row.
			activity.broadcastUpdate(reminderId, dueMillis);
			// A new alarm for the new due time is set before the showing notification is
			// cancelled; both are keyed by the item id.
			new ReminderAlarmScheduler(activity).setAlarm(itemId, due);
			new ReminderAlarmScheduler(activity).cancelNotification(itemId);
			// Only a popup snooze closes the popup, since PopupActivity stays open when it starts
			// this dialog.
			if (activity.fromPopupSnooze && PopupActivity.instance != null) {
				try {
					PopupActivity.instance.finish();
				} catch (Exception ignored) {}
			}
		} catch (DbxException e) {
			// On a datastore error the message is shown as a short toast.
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			// Only close a datastore opened here, also when the snooze failed
			if (!activity.useMainDatastore && activity.datastore != null) {
				activity.datastore.close();
				activity.datastore = null;
			}
		}
	}

	final void broadcastUpdate(String remindersId, long due) {
		final Intent i = new Intent();
		i.setAction("com.ixvifen.solutions.cloudreminders.updateReceived");
		i.putExtra("action", "dialog");
		i.putExtra("remId", remindersId);
		i.putExtra("due", due);
		this.sendBroadcast(i);
	}

	/**
	 * Local counterpart of snoozeCloudReminder: the database is fetched with getInstance on each
	 * call and closed at the end.
	 */
	static void snoozeLocalReminder(final DialogActivity activity, final Long itemId, final Integer minutes) {
		activity.localReminderDb = ReminderDatabase.getInstance(activity);
		final ReminderCursor reminder = activity.localReminderDb.findReminderByCreated(itemId.longValue());
		final String reminderId = reminder.getId();
		final Calendar due = Calendar.getInstance();
		due.add(Calendar.MINUTE, minutes);
		final long dueMillis = due.getTimeInMillis();
		// The local row is rescheduled by its record id, while the alarm and notification use the
		// item id.
		activity.localReminderDb.reschedule(reminder.getId(), Long.valueOf(dueMillis));
		activity.broadcastUpdate(reminderId, dueMillis);
		new ReminderAlarmScheduler(activity).setAlarm(itemId, due);
		new ReminderAlarmScheduler(activity).cancelNotification(itemId);
		if (activity.fromPopupSnooze && PopupActivity.instance != null) {
			try {
				PopupActivity.instance.finish();
			} catch (Exception ignored) {}
		}
		activity.localReminderDb.close();
	}

	@Override
	public void onBackPressed (){
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme is chosen and set before super.onCreate so the dialog window is built with it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// LoadTheme
		// Set theme //
		if(prefs.getString("theme", "DarkTheme").equals("DarkTheme")){
			theme = android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth;
		}else if(prefs.getString("theme", "DarkTheme").equals("LightTheme")){
			theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
		}else if(prefs.getString("theme", "DarkTheme").equals("LightDark")){
			theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth;
		}
		setTheme(theme);
		// End LoadTheme

		super.onCreate(savedInstanceState);
		// getLong yields 0 when the extra is missing.
		final Long itemId = getIntent().getExtras().getLong("com.ixvifen.solutions.cloudreminders.item_id");

		// Get the intent action
		final String action = getIntent().getAction();
		// Any action other than these two leaves fromPopupSnooze false, so the popup is not
		// closed.
		if (action.equals("com.ixvifen.solutions.cloudreminders.started_from.notif_snooze")) {
			fromPopupSnooze = false;
		}
		else if (action.equals("com.ixvifen.solutions.cloudreminders.started_from.popup_snooze")) {
			fromPopupSnooze = true;
		}

		dropboxEnabled = prefs.getBoolean(dropboxEnabledKey, false);

		final String[] snoozeTimes = getResources().getStringArray(R.array.snooze_times);
		final String[] snoozeValues = getResources().getStringArray(R.array.snooze_values);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.snooze_options));
		// Choosing a length, pressing Cancel and cancelling the dialog each go to their own
		// listener, which gets this activity.
		builder.setItems(snoozeTimes, new DialogActivityItemListener(this, snoozeValues, itemId));
		builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.create().show();
	}
}
