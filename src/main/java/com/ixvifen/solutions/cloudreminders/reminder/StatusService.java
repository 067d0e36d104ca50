/*
 * Toggles the active flag of one reminder, named by the creation-time extra the widget sends, and
 * sets or cancels its alarm to match. A boolean preference picks the store: when it is on, the
 * Dropbox datastore is used, borrowed from MainActivity if open there, else opened here and closed
 * in finally; when it is off, the local ReminderDatabase is used. Each path that reaches the end
 * redraws all widget instances and stops the service; a reminder that cannot be found ends the
 * start early without a redraw.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;

import java.util.Calendar;

public class StatusService extends Service {

	/**
	 * Either MainActivity's account manager or one created here from two string resources.
	 */
	private DbxAccountManager accountManager;
	private DbxDatastore datastore;
	private CloudStore reminderStore;
	private ReminderDatabase localStore;
	SharedPreferences prefs = null;
	/**
	 * Records whose datastore is in use, so that finally closes only one this service opened.
	 */
	private boolean useMainDatastore = false;
	private String preferenceKeyPrefix = "dropboxEnabled_";
	/**
	 * Equals the prefix unchanged, so the preference read is the key "dropboxEnabled_" itself.
	 */
	private String dropboxKey = preferenceKeyPrefix;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id is the reminder's creation time, read as a primitive and boxed; an absent extra
		// yields 0.
		Long createdCheck = intent.getExtras().getLong("com.ixvifen.solutions.cloudreminders.item_id");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// choose the reminder store depending on the "dropboxEnabled" preference
		if (prefs.getBoolean(dropboxKey, false) == true) {

			// The null test comes first so the Boolean is never unboxed while null.
			if (MainActivity.isDatastoreOpen() != null && MainActivity.isDatastoreOpen() == true) {
				accountManager = MainActivity.getAccountManager();
				useMainDatastore = true;
			} else {
				// MainActivity has no open datastore, so this service opens its own from a fresh
				// account manager.
				accountManager = DbxAccountManager.getInstance(getApplicationContext(),
						getString(R.string.uri_drpkey), getString(R.string.uri_drpsec));
				useMainDatastore = false;
			}

			try {

				if (useMainDatastore == true) {
					// Borrowed objects belong to MainActivity and are not closed here.
					datastore = MainActivity.getDatastore();
					reminderStore = MainActivity.getCloudStore();
				} else {
					// Opened here, so finally must close it.
					datastore = DbxDatastore.openDefault(accountManager.getLinkedAccount());
					reminderStore = new CloudStore(datastore);
				}
				CloudReminder currentItem = reminderStore.findReminderByCreated(createdCheck);
				// A reminder deleted since the widget was drawn has no record; nothing is switched.
				if (currentItem == null) {
					// stopSelf with the start id stops the service only if this is its latest
					// start, so a newer tap still in progress is not cut short.
					stopSelf(startId);
					return START_NOT_STICKY;
				}

				// Due time in milliseconds, needed only if the toggle turns the reminder on.
				Long dueCheck = currentItem.getDue();
				Calendar dueDate = Calendar.getInstance();
				dueDate.setTimeInMillis(dueCheck);
				Boolean statusCheck;

				// The new state is the opposite of the current one: an active reminder becomes
				// inactive, an inactive one active.
				if (currentItem.isActive()) {
					statusCheck = false;
				} else {
					statusCheck = true;
				}
				// Writes the new flag to the datastore record; this method calls no sync.
				currentItem.setActive(statusCheck);

				// Turning on schedules the alarm at the stored due time; turning off first removes
				// any shown notification and then cancels the alarm, both by the creation time.
				if (statusCheck) {
					new ReminderAlarmScheduler(this).setAlarm(createdCheck, dueDate);
				} else {
					new ReminderAlarmScheduler(this).cancelNotification(createdCheck);
					new ReminderAlarmScheduler(this).cancelAlarm(createdCheck);
				}

			} catch (DbxException e) {
				// An error leaves the rest of the toggle undone, yet the method still goes on to
				// the widget redraw below.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			} finally {
				// Only a datastore opened by this service is closed here, also after an error. One
				// borrowed from MainActivity stays open.
				if (useMainDatastore == false && datastore != null) {
					datastore.close();
					datastore = null;
				}
			}

		} else {

			// Local path, taken when the preference is off or missing.
			localStore = ReminderDatabase.getInstance(this);
			ReminderCursor currentItem = localStore.findReminderByCreated(createdCheck);
			if (currentItem == null) {
				stopSelf(startId);
				return START_NOT_STICKY;
			}

			Long dueCheck = currentItem.getDue();
			Calendar dueDate = Calendar.getInstance();
			dueDate.setTimeInMillis(dueCheck);
			Boolean statusCheck;

			if (currentItem.isActive()) {
				statusCheck = false;
			} else {
				statusCheck = true;
			}
			// The database row is updated by the cursor's row id, while the alarm calls below use
			// the creation time.
			localStore.setActive(currentItem.getId(), statusCheck);
			if (statusCheck) {
				new ReminderAlarmScheduler(this).setAlarm(createdCheck, dueDate);
			} else {
				new ReminderAlarmScheduler(this).cancelNotification(createdCheck);
				new ReminderAlarmScheduler(this).cancelAlarm(createdCheck);
			}
			// Closed after both the update and the alarm change are done.
			localStore.close();
		}
		//update widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		ComponentName thisWidget = new ComponentName(this, WidgetProvider.class);
		// The redraw runs only when at least one widget instance exists, so the tapped row shows
		// its new state.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if (appWidgetIds.length > 0) {
			new WidgetProvider().onUpdate(this, appWidgetManager, appWidgetIds);
		}
		// The work is done, so the service stops. Not restarted after being killed; each widget tap
		// starts it anew.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
