/*
 * Started service that refreshes reminders in the background while MainActivity has no open
 * datastore. It opens the default Dropbox datastore, cancels the alarm and notification of each
 * deleted reminder, syncs, sets an alarm for each active reminder and redraws every widget
 * instance. The datastore is opened for one start and closed in finally, so nothing carries over
 * between starts. Dropbox errors are logged and shown as a toast; a failure in one list step does
 * not stop the later steps.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;

import java.util.Calendar;

public class RemsSyncService extends Service {

	private DbxAccountManager mAccountManager;
	/**
	 * Held only for the length of one onStartCommand; finally sets it back to null.
	 */
	private DbxDatastore mDatastore;
	/**
	 * Wraps the datastore for reminder queries; rebuilt on each start.
	 */
	private CloudStore cloudReminders;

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

		// Work happens only while MainActivity holds no open datastore; an open one syncs
		// through MainActivity itself.
		if (MainActivity.isDatastoreOpen() != null) {
			// isDatastoreOpen returns a Boolean; null skips all work, just as true does.
			if (MainActivity.isDatastoreOpen() == false) {

				mAccountManager = DbxAccountManager.getInstance(getApplicationContext(),
						getString(R.string.uri_drpkey), getString(R.string.uri_drpsec));

				try {

					// Because finally clears the field, this is normally null here, so each start
					// opens a fresh datastore.
					if (mDatastore == null || !mDatastore.isOpen()) {
						mDatastore = DbxDatastore.openDefault(mAccountManager.getLinkedAccount());
					}
					cloudReminders = new CloudStore(mDatastore);

					try {
						// Deleted reminders are read before the sync, from the records the
						// datastore holds at this point.
						for (CloudReminder reminder : cloudReminders.listDeleted()) {

							// For each deleted reminder the shown notification goes first, then
							// its alarm, both keyed by the creation time.
							new ReminderAlarmScheduler(this).
							cancelNotification(reminder.getCreated());

							new ReminderAlarmScheduler(this).
							cancelAlarm(reminder.getCreated());
						}
					} catch (DbxException e) {
						showError(e);
					}
					// The sync runs before active reminders are read, so the alarms below follow
					// the synced state. An exception here skips the alarm and widget steps and
					// goes to the outer catch.
					mDatastore.sync();
					try {
						for (CloudReminder reminder : cloudReminders.listActive()) {

							// Only reminders whose flag is set get an alarm.
							if (reminder.isActive() == true) {
								Calendar dueDate = Calendar.getInstance();
								// getDue is used as epoch milliseconds and copied into a Calendar
								// because setAlarm takes one.
								dueDate.setTimeInMillis(reminder.getDue());

								new ReminderAlarmScheduler(this).
								setAlarm(reminder.getCreated(), dueDate);
							}
						}
					} catch (DbxException e) {
						showError(e);
					}
					//update widget
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
					ComponentName thisWidget = new ComponentName(this, WidgetProvider.class);
					int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
					// The redraw runs only when at least one widget instance exists; onUpdate then
					// redraws each id.
					if (appWidgetIds.length > 0) {
						new WidgetProvider().onUpdate(this, appWidgetManager, appWidgetIds);
					}

				} catch (DbxException e) {
					showError(e);
				} finally {
					// The datastore is closed and cleared, also after an error, so the next start
					// reopens it through the check above.
					if (mDatastore != null) {
						mDatastore.close();
						mDatastore = null;
					}
				}
			}
		}
		// Not recreated after the process is killed; work resumes only on a new start.
		return START_NOT_STICKY;
	}

	/**
	 * Logs the stack trace and shows the exception message in a short toast.
	 */
	private void showError(DbxException e) {
		e.printStackTrace();
		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}

}
