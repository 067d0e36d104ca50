/*
 * Exercises the app with Dropbox sync switched on. Each test starts MainActivity, answers its link
 * request the way the sign-in screen would, then acts through the screen, alarms, services or the
 * widget. Results are checked by reading a second CloudStore opened on the same linked account.
 * dropbox() chains Ui.start(), the sync preference and linked(), so tests that use it begin with
 * the datastore open. Alarms are found and fired through Ui's helpers, which match an alarm by the
 * created time saved in its intent's item id extra.
 */
package com.ixvifen.solutions.cloudreminders;

import static com.ixvifen.solutions.cloudreminders.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.ExpandableReminderListAdapter;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;
import com.ixvifen.solutions.cloudreminders.reminder.StatusService;
import com.ixvifen.solutions.cloudreminders.widget.WidgetListFactory;
import com.ixvifen.solutions.cloudreminders.reminder.RemsSyncService;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Dropbox mode on the datastore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

	/**
	 * Runs before every test so that a ReminderDatabase helper left over from an earlier test's
	 * application is not reused.
	 */
	@Before
	public void newDatabase() {
		Ui.newDatabase();
	}

	/** Answers the link request the way the sign-in screen does. */
	private static void linked(final MainActivity activity) {
		// Takes the activity-for-result request that MainActivity started to link the account; if
		// no request was made this throws a NullPointerException, so callers must first do
		// whatever starts linking.
		final Intent link = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Sends RESULT_OK back under that same intent, so it matches the request the activity is
		// waiting on.
		shadowOf(activity).receiveResult(link, Activity.RESULT_OK, null);
		// Lets the work the activity posts after the result run before the caller asserts.
		idle();
	}

	/** MainActivity in Dropbox mode, linked from the settings check box. */
	private static ActivityController<MainActivity> dropbox() {
		final ActivityController<MainActivity> controller = start();
		// Writing the check box value is what makes MainActivity ask to link; linked() on the next
		// line answers that request.
		MainActivity.preferences.edit().putBoolean("sync_checkbox", true).commit();
		linked(controller.get());
		return controller;
	}

	/** What another device or a service sees: a datastore of its own. */
	private static CloudStore otherStore() throws Exception {
		// A CloudStore opened separately on the linked account reads what was written without
		// going through any of MainActivity's own objects.
		return new CloudStore(DbxDatastore.openDefault(DbxAccountManager.getInstance(context(), "key", "secret").getLinkedAccount()));
	}

	@Test
	public void firstStartLinksAndAServiceFindsWhatTheScreenAdded() throws Exception {
		// Builds the activity directly rather than through Ui.start(), so the first-start answer
		// is unset and the question dialog appears.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		final MainActivity activity = controller.get();
		// Confirming the question with its default choice starts linking, which the next line
		// answers.
		click(dialog().getWindow().getDecorView(), R.id.confirm_button);
		linked(activity);
		assertTrue(activity.useDropbox);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dropboxEnabled_", false));
		assertTrue(MainActivity.isDatastoreOpen());
		// After linking, the four preset times are both in the datastore and in the screen's
		// adapter.
		assertEquals(4, otherStore().listTimes().size());
		assertEquals(4, activity.timesAdapter.getCount());
		// After linking, the next scheduled alarm is the one that broadcasts REFRESH_REMS.
		final AlarmManager alarms = (AlarmManager) context().getSystemService(android.content.Context.ALARM_SERVICE);
		assertEquals("com.ixvifen.solutions.cloudreminders.REFRESH_REMS",
				shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

		// In Dropbox mode the new reminder is written only to the datastore, so the device store
		// stays empty while the alarm is still set at its due time.
		add(activity, "Cloud dentist");
		assertTrue(activity.localStore.listReminders().isEmpty());
		final long created = otherStore().listActive().get(0).getCreated();
		assertEquals((long) otherStore().listActive().get(0).getDue(), alarm(created));

		// Destroying the activity closes its datastore, so the firing below shows that the alarm
		// path works with no screen open.
		controller.pause().stop().destroy();
		assertFalse(MainActivity.isDatastoreOpen());
		// The notification is looked up under the created time cast to int, the id the test
		// expects the service to post under.
		fire(created);
		final Notification posted = shadowOf((NotificationManager) context().getSystemService(android.content.Context.NOTIFICATION_SERVICE))
				.getNotification((int) created);
		assertEquals("Cloud dentist", shadowOf(posted).getContentTitle().toString());
		// After ringing, the reminder is no longer active in the datastore.
		assertFalse(otherStore().findReminderByCreated(created).isActive());
	}

	@Test
	public void settingsCheckBoxLinksFromThePreferenceScreen() {
		// Ui.start() marks the question as answered, so nothing links until the preference
		// changes.
		final MainActivity activity = start().get();
		// Writing the preference from the preference screen finishes that screen and leaves a link
		// request on the main activity for linked() to answer.
		final Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		settings.getPreferenceScreen().getSharedPreferences().edit().putBoolean("sync_checkbox", true).commit();
		assertTrue(settings.isFinishing());
		linked(activity);
		assertTrue(activity.useDropbox);
		assertTrue(MainActivity.isDatastoreOpen());
	}

	@Test
	public void mainScreenJobsWorkOnTheDatastore() throws Exception {
		final MainActivity activity = dropbox().get();
		add(activity, "Rent");
		// Expands row 0 and taps its time button; the time3 preset then gives 19:00, as checked
		// below.
		rowAction(activity, 0, R.id.time);
		click(dialog().getWindow().getDecorView(), R.id.time3);
		CloudReminder rent = otherStore().listActive().get(0);
		final Calendar due = Calendar.getInstance();
		due.setTimeInMillis(rent.getDue());
		assertEquals(19, due.get(Calendar.HOUR_OF_DAY));
		assertEquals((long) rent.getDue(), alarm(rent.getCreated()));

		// Repeat option 7 is chosen from the list dialog and confirmed.
		rowAction(activity, 0, R.id.repeat);
		choose(7);
		ok();
		// The rename dialog's text field is the first child of its custom panel.
		rowAction(activity, 0, R.id.edit);
		((TextView) ((android.view.ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("Rent due");
		ok();
		// Tapping the active icon switches the reminder off, so its alarm is gone and alarm()
		// returns -1.
		click(row(activity, 0), R.id.activeview);
		rent = otherStore().listActive().get(0);
		assertEquals("Rent due", rent.getTitle());
		assertEquals(7L, (long) rent.getRepeatOption());
		assertFalse(rent.isActive());
		assertEquals(-1, alarm(rent.getCreated()));

		// Delete choice 0 archives the reminder into the deleted list rather than removing it.
		rowAction(activity, 0, R.id.delete);
		choose(0);
		assertEquals(1, otherStore().listDeleted().size());
		// Drawer item 1 opens the Deleted page; tapping its only row restores the reminder to the
		// active list.
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
		idle();
		shadowOf(activity.deletedFragment.listView).performItemClick(0);
		idle();
		assertEquals(1, otherStore().listActive().size());
		assertEquals(1, activity.reminderAdapter.getCount());

		// Drawer item 2 opens the preset times; row 3 is the fourth preset, and the picked 20:30
		// is written to that entry in the datastore.
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(2);
		idle();
		shadowOf((ListView) activity.findViewById(R.id.rems_list)).performItemClick(3);
		idle();
		((android.app.TimePickerDialog) dialog()).updateTime(20, 30);
		ok();
		assertEquals(20L, (long) otherStore().listTimes().get(3).getHour());
		assertEquals(30L, (long) otherStore().listTimes().get(3).getMinute());
	}

	@Test
	public void syncTakesOtherDevicesChanges() throws Exception {
		final ActivityController<MainActivity> controller = dropbox();
		final MainActivity activity = controller.get();
		final CloudStore other = otherStore();
		// The other store inserts an active reminder keyed by created, with its times one hour
		// (3600000 ms) later.
		final long created = System.currentTimeMillis();
		other.insertReminder("From the tablet", created, created + 3600000, created + 3600000, false, 0L, true, false, 0L);

		// The sync button pulls the other device's reminder into the list.
		activity.findViewById(R.id.sync_button).performClick();
		idle();
		assertEquals("From the tablet", ((TextView) row(activity, 0).findViewById(R.id.titletextview)).getText().toString());

		// A Wi-Fi CONNECTED broadcast also syncs, bringing the second reminder in without a tap.
		other.insertReminder("Second", created + 1, created + 7200000, created + 7200000, false, 0L, true, false, 0L);
		final NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
		idle();
		assertEquals(2, activity.reminderAdapter.getCount());

		// With the screen gone, deleting in the other store and broadcasting REFRESH_REMS starts
		// RemsSyncService; Robolectric only records started services, so the test runs it itself.
		controller.pause().stop().destroy();
		other.findReminderByCreated(created).markDeleted();
		context().sendBroadcast(new Intent("com.ixvifen.solutions.cloudreminders.REFRESH_REMS"));
		idle();
		final Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RemsSyncService.class.getName(), sync.getComponent().getClassName());
		Robolectric.buildService(RemsSyncService.class, sync).create().startCommand(0, 1);
		// The sync cancels the deleted reminder's alarm and sets the second reminder's alarm at
		// created + 7200000.
		assertEquals(-1, alarm(created));
		assertEquals(created + 7200000, alarm(created + 1));
	}
	@Test
	public void alarmsSnoozeAndBootWorkOnTheDatastore() throws Exception {
		final ActivityController<MainActivity> controller = dropbox();
		final MainActivity activity = controller.get();
		// Ringing marks the reminder inactive both in the datastore and in the list adapter's
		// data.
		add(activity, "Cloud pills");
		final long created = otherStore().listActive().get(0).getCreated();
		fire(created);
		assertFalse(otherStore().findReminderByCreated(created).isActive());
		assertFalse(ExpandableReminderListAdapter.getReminder(0).isActive());

		// Opens DialogActivity with the snooze action and item id of the rung reminder.
		final Intent snooze = new Intent(context(), DialogActivity.class).setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_snooze")
				.putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
		Robolectric.buildActivity(DialogActivity.class, snooze).setup();
		// now is taken before the choice, and the 5000 ms tolerance covers the time until the
		// store write; choice 1 snoozes for ten minutes.
		final long now = System.currentTimeMillis();
		choose(1);
		final long snoozed = otherStore().findReminderByCreated(created).getDue();
		assertEquals(now + 10 * 60 * 1000, (double) snoozed, 5000);
		assertEquals(snoozed, alarm(created));
		assertEquals(snoozed, (long) ExpandableReminderListAdapter.getReminder(0).getDue());

		// With the screen gone and the alarm cancelled by hand, the boot broadcast sets the alarm
		// again from the datastore at the snoozed time.
		controller.pause().stop().destroy();
		new ReminderAlarmScheduler(context()).cancelAlarm(created);
		assertEquals(-1, alarm(created));
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(snoozed, alarm(created));

		// Deleted on another device before its alarm: nothing rings.
		final NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder is deleted in the other store after its alarm was set, so firing that alarm
		// posts no notification.
		otherStore().findReminderByCreated(created).delete();
		fire(created);
		assertEquals(0, notifications.getActiveNotifications().length);

		// Access taken back on the Dropbox side: the alarm says why and rings nothing.
		context().getSharedPreferences("dbx_stub", 0).edit().clear().commit();
		// Sets an alarm again so that fire() can find it after the account link was cleared; the
		// service reports the missing account in a toast and posts nothing.
		new ReminderAlarmScheduler(context()).setAlarm(created, Calendar.getInstance());
		fire(created);
		assertEquals("No linked Dropbox account", ShadowToast.getTextOfLatestToast());
		assertEquals(0, notifications.getActiveNotifications().length);
	}

	@Test
	public void statusServiceAndWidgetUseTheirOwnDatastore() throws Exception {
		final ActivityController<MainActivity> controller = dropbox();
		add(controller.get(), "Cloud plants");
		controller.pause().stop().destroy();
		final long created = otherStore().listActive().get(0).getCreated();

		// StatusService, given the item id with no activity running, switches the reminder off and
		// cancels its alarm.
		final Intent status = new Intent(context(), StatusService.class).putExtra("com.ixvifen.solutions.cloudreminders.item_id", created);
		Robolectric.buildService(StatusService.class, status).create().startCommand(0, 1);
		assertFalse(otherStore().findReminderByCreated(created).isActive());
		assertEquals(-1, alarm(created));

		// The widget's row factory for widget id 7 reads the datastore without the activity and
		// lists the one reminder.
		final WidgetListFactory rows = new WidgetListFactory(context(), new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
		rows.onDataSetChanged();
		assertEquals(1, rows.getCount());
	}
}
