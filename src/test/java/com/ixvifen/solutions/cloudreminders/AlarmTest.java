/*
 * Robolectric tests that take reminders in the device database through their alarm firing, the
 * notification or popup it raises, snooze, dismiss, repeat scheduling and reboot. Each test starts
 * from a fresh database, stores reminders directly or through the main screen, fires the alarm,
 * then checks that the store, the scheduled alarm time, the notification and the list adapter's
 * row agree. The private helpers build calendars at 10:17, step dates by days, touch the popup's
 * pad and check started intents. The before and after fields bracket the runs, so date checks hold
 * whatever the real clock reads.
 */
package com.ixvifen.solutions.cloudreminders;

import static com.ixvifen.solutions.cloudreminders.Ui.*;
import static java.util.Calendar.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import com.ixvifen.solutions.cloudreminders.data.ReminderEntry;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.data.ExpandableReminderListAdapter;
import com.ixvifen.solutions.cloudreminders.reminder.AutoSnoozeService;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** A due alarm, the popup, snooze, dismiss and boot, on the device store. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private static final String APP = "com.ixvifen.solutions.cloudreminders.";
	private static final String ITEM = APP + "item_id";
	/**
	 * Counter for creation values handed out by store; it is pre-incremented, so the first stored
	 * reminder gets 1 and the next 2.
	 */
	private long created;
	/**
	 * Time taken before and after the code under test; due-date checks accept any clock time
	 * between the two.
	 */
	private long before;
	private long after;

	@Before
	public void newDatabase() {
		Ui.newDatabase();
	}

	@Test
	public void notificationReminderRingsTurnsOffAndItsTapOpensItsRow() throws Exception {
		final ActivityController<MainActivity> main = start();
		final MainActivity activity = main.get();
		add(activity, "Dentist");
		add(activity, "Call mum");
		// Takes the second reminder in the store's list; the test needs only its created value.
		final long created = activity.localStore.listReminders().get(1).getCreated();
		fire(created);

		// The notification is looked up under the created value cast to int.
		final Notification notification = notifications().getNotification((int) created);
		assertEquals(activity.getString(R.string.snooze), notification.actions[0].title.toString());
		assertEquals(activity.getString(R.string.dismiss), notification.actions[1].title.toString());
		assertFalse(activity.localStore.findReminderByCreated(created).isActive());
		assertFalse(listed(created).isActive());

		// Every row is collapsed first, so an expanded row found below can only come from the
		// notification tap.
		activity.reminderAdapter.collapseAll();
		notification.contentIntent.send();
		final Intent edit = app().getNextStartedActivity();
		starts(edit, MainActivity.class, "notif_edit", created);
		main.newIntent(edit);
		idle();
		final int row = ExpandableReminderListAdapter.indexOfCreated(created);
		assertTrue(activity.reminderAdapter.isExpanded(row));
		// With two rows at positions 0 and 1, 1 - row is the other row, which must stay collapsed.
		assertFalse(activity.reminderAdapter.isExpanded(1 - row));
	}

	@Test
	public void popupReminderOpensThePopupAndRepeatingOneMovesOn() throws Exception {
		final Calendar due = Calendar.getInstance();
		due.add(HOUR_OF_DAY, -1);
		// Due an hour ago with option 3 and type 1; a non-zero type is expected here to open the
		// popup.
		final long created = store("Gym", due, 3, 1);
		final MainActivity activity = start().get();
		fire(created);

		final Intent popup = app().getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(created, popup.getLongExtra(ITEM, 0));
		assertEquals("Gym", popup.getStringExtra(APP + "title"));
		assertEquals(DateFormat.getMediumDateFormat(activity).format(due.getTime()) + " "
				+ DateFormat.getTimeFormat(activity).format(due.getTime()), popup.getStringExtra(APP + "textdate"));
		// The weekly reminder moves exactly one week on from its old due, keeping its time, and
		// stays active.
		due.add(WEEK_OF_YEAR, 1);
		final ReminderCursor moved = activity.localStore.findReminderByCreated(created);
		assertEquals(due.getTimeInMillis(), (long) moved.getDue());
		assertTrue(moved.isActive());
		assertEquals(due.getTimeInMillis(), alarm(created));
		assertEquals(moved.getDue(), listed(created).getDue());
	}

	@Test
	public void eachRepeatOptionMovesToItsFirstDateNotPast() throws Exception {
		before = now();
		// Every start date lies in the past, so each repeat has to move forward; the checks below
		// tie option 1 to one day, 3 to 7 days, 4 to 14 days and 7 to one year.
		final Calendar daily = next(1, at(DAY_OF_YEAR, -3));
		final Calendar weekdays = next(2, at(DAY_OF_YEAR, -20));
		final Calendar weekly = next(3, at(DAY_OF_YEAR, -30));
		final Calendar start = at(DAY_OF_YEAR, -30);
		final Calendar biweekly = next(4, start);
		final Calendar fifth = at(DAY_OF_YEAR, -60);
		// Steps back to a fifth occurrence of its weekday in the month, which the list labels as
		// the last one.
		while (fifth.get(DAY_OF_WEEK_IN_MONTH) != 5) {
			fifth.add(DAY_OF_YEAR, -1);
		}
		final Calendar monthweek = next(5, fifth);
		final Calendar the31st = at(MONTH, -13);
		// Steps back by months until one has 31 days, so day 31 can be set without rolling into
		// the next month.
		while (the31st.getActualMaximum(DAY_OF_MONTH) < 31) {
			the31st.add(MONTH, -1);
		}
		the31st.set(DAY_OF_MONTH, 31);
		final Calendar monthly = next(6, the31st);
		final Calendar yearly = next(7, at(YEAR, -3));
		after = now();

		firstNotPast(daily, DAY_OF_YEAR, 1);
		firstNotPast(weekly, DAY_OF_YEAR, 7);
		firstNotPast(biweekly, DAY_OF_YEAR, 14);
		// The days from the start must be a multiple of 14; rounding absorbs a 23- or 25-hour day,
		// e.g. 27.96 days rounds to 28 and 28 % 14 is 0.
		assertEquals(0, Math.round((biweekly.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0) % 14);
		firstNotPast(monthweek, DAY_OF_YEAR, 28);
		// Seven more days would pass the month end, so the result is the last such weekday of its
		// month.
		assertTrue(monthweek.get(DAY_OF_MONTH) + 7 > monthweek.getActualMaximum(DAY_OF_MONTH));
		// Stepping back by its own day of month lands on the previous month's last day, e.g. from
		// the 30th back 30 days.
		firstNotPast(monthly, DAY_OF_YEAR, monthly.get(DAY_OF_MONTH));
		// Starting from the 31st, a shorter month must get its last day, e.g. 30 in a 30-day
		// month.
		assertEquals(monthly.getActualMaximum(DAY_OF_MONTH), monthly.get(DAY_OF_MONTH));
		firstNotPast(yearly, YEAR, 1);
		int back = 1;
		// Counts back to the previous weekday: from a Monday, Sunday and Saturday are skipped, so
		// back ends at 3.
		while (weekend(plus(weekdays, -back))) {
			back++;
		}
		firstNotPast(weekdays, DAY_OF_YEAR, back);
		assertFalse(weekend(weekdays));
	}

	@Test
	public void weekendLastWeekdayAndMonthEndCases() throws Exception {
		// Dates here lie in the future, so each repeat takes exactly one step with no catching up.
		final Calendar friday = at(DAY_OF_YEAR, 1);
		while (friday.get(DAY_OF_WEEK) != FRIDAY) {
			friday.add(DAY_OF_YEAR, 1);
		}
		// The weekday repeat from a Friday skips the weekend to the Monday three days later.
		assertEquals(plus(friday, 3).getTime(), next(2, friday).getTime());

		final Calendar fifth = at(DAY_OF_YEAR, 1);
		// Looks for a fifth weekday occurrence where 35 days on falls in another month than 28
		// days on, so the date 28 days later is the last of that weekday in its month.
		while (fifth.get(DAY_OF_WEEK_IN_MONTH) != 5 || plus(fifth, 35).get(MONTH) == plus(fifth, 28).get(MONTH)) {
			fifth.add(DAY_OF_YEAR, 1);
		}
		assertEquals(plus(fifth, 28).getTime(), next(5, fifth).getTime());

		final Calendar the31st = at(DAY_OF_YEAR, 1);
		// Looks for a 31st followed by a month shorter than 31 days, e.g. 31 March, where 31 days
		// on is already in May while the next day is in April.
		while (the31st.get(DAY_OF_MONTH) != 31 || plus(the31st, 31).get(MONTH) == plus(the31st, 1).get(MONTH)) {
			the31st.add(DAY_OF_YEAR, 1);
		}
		// The expected due is that next month's last day, e.g. 30 April after 31 March.
		final Calendar monthEnd = plus(the31st, 1);
		monthEnd.set(DAY_OF_MONTH, monthEnd.getActualMaximum(DAY_OF_MONTH));
		assertEquals(monthEnd.getTime(), next(6, the31st).getTime());
	}

	@Test
	public void popupTargetsDismissSnoozeAndEdit() throws Exception {
		// Option 0 makes store pass false for the repeating argument; the one popup intent is
		// reused to build three popups.
		final long created = store("Gym", Calendar.getInstance(), 0, 1);
		fire(created);
		final Intent intent = app().getNextStartedActivity();

		final ActivityController<PopupActivity> dismissed = Robolectric.buildActivity(PopupActivity.class, intent).setup();
		touch(dismissed.get(), 0);
		assertTrue(dismissed.get().isFinishing());
		// The full lifecycle runs before checking that no notification is left.
		dismissed.pause().stop().destroy();
		assertEquals(0, notifications().size());

		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		touch(popup, 2);
		final Intent snooze = app().getNextStartedActivity();
		starts(snooze, DialogActivity.class, "popup_snooze", created);
		Robolectric.buildActivity(DialogActivity.class, snooze).setup();
		choose(0);
		assertTrue(popup.isFinishing());

		popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		touch(popup, 1);
		starts(app().getNextStartedActivity(), MainActivity.class, "notif_edit", created);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupLeftAloneForAMinuteSnoozesItselfAndLeavesANotification() throws Exception {
		// The auto-snooze value is stored as a string; 30 matches the 30-minute check below.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("auto_snooze_pref", "30").commit();
		final long created = store("Gym", Calendar.getInstance(), 0, 1);
		fire(created);
		final PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, app().getNextStartedActivity()).setup().get();
		// Advances the main looper by a minute with no touch, after which the popup is expected to
		// have closed itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(popup.isFinishing());
		assertEquals("Gym", notifications().getNotification((int) created).extras.getString(Notification.EXTRA_TITLE));

		final Intent service = app().getNextStartedService();
		assertEquals(AutoSnoozeService.class.getName(), service.getComponent().getClassName());
		// Taken just before the service runs, so the snoozed due is measured from then.
		before = now();
		Robolectric.buildService(AutoSnoozeService.class, service).create().startCommand(0, 1);
		final ReminderCursor snoozed = ReminderDatabase.getInstance(context()).findReminderByCreated(created);
		minutesOn(snoozed.getDue(), 30);
		assertTrue(snoozed.isActive());
		assertEquals((long) snoozed.getDue(), alarm(created));
	}

	@Test
	public void snoozeFromTheNotificationMovesDueAlarmAndRow() throws Exception {
		final MainActivity activity = start().get();
		add(activity, "Dentist");
		final long created = activity.localStore.listReminders().get(0).getCreated();
		fire(created);
		notifications().getNotification((int) created).actions[0].actionIntent.send();
		final Intent snooze = app().getNextStartedActivity();
		starts(snooze, DialogActivity.class, "notif_snooze", created);
		final DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, snooze).setup().get();
		before = now();
		// The second choice is expected to snooze by 10 minutes, as checked below.
		choose(1);

		final ReminderCursor snoozed = activity.localStore.findReminderByCreated(created);
		minutesOn(snoozed.getDue(), 10);
		assertEquals((long) snoozed.getDue(), alarm(created));
		final ReminderEntry row = listed(created);
		assertEquals(snoozed.getDue(), row.getDue());
		assertTrue(snoozed.isActive() && row.isActive());
		assertNull(notifications().getNotification((int) created));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void dismissFromTheNotificationRemovesItAndKeepsTheNextAlarm() throws Exception {
		final Calendar due = Calendar.getInstance();
		// Due a minute ago, repeating daily with option 1 and type 0, so firing leaves an alarm in
		// the future.
		due.add(MINUTE, -1);
		final long created = store("Pills", due, 1, 0);
		fire(created);
		final long next = alarm(created);
		assertTrue(next > now());
		notifications().getNotification((int) created).actions[1].actionIntent.send();
		idle();
		assertNull(notifications().getNotification((int) created));
		// Dismissing removes the notification but leaves the alarm for the next repeat unchanged.
		assertEquals(next, alarm(created));
	}

	@Test
	public void bootSetsTheAlarmsOfActiveRemindersAgain() {
		final long due = at(DAY_OF_YEAR, 1).getTimeInMillis();
		final ReminderDatabase database = ReminderDatabase.getInstance(context());
		// The two rows differ only in the seventh argument, which store passes as true; only the
		// row with true is expected to get its alarm back, the other reporting -1.
		database.insertReminder("On", 1L, due, due, false, 0L, true, false, 0L);
		database.insertReminder("Off", 2L, due, due, false, 0L, false, false, 0L);
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(due, alarm(1));
		assertEquals(-1, alarm(2));
	}

	/** Stores a reminder first due at due, as the form does, with its alarm set. */
	private long store(final String title, final Calendar due, final long option, final long type) {
		// The repeating argument comes from option, e.g. 3 gives true and 0 gives false, and both
		// due arguments get the same time.
		ReminderDatabase.getInstance(context()).insertReminder(title, ++created, due.getTimeInMillis(), due.getTimeInMillis(), option != 0, option, true, false, type);
		new ReminderAlarmScheduler(context()).setAlarm(created, due);
		return created;
	}

	/** Next due of a reminder repeating by option from initial, after its alarm went off. */
	private Calendar next(final long option, final Calendar initial) throws Exception {
		final long created = store("Repeat", initial, option, 0);
		fire(created);
		final Calendar next = Calendar.getInstance();
		// Reads the new due from the database after the alarm fired; hour and minute must survive
		// the move.
		next.setTimeInMillis(ReminderDatabase.getInstance(context()).findReminderByCreated(created).getDue());
		assertEquals(next.getTimeInMillis(), alarm(created));
		assertEquals(initial.get(HOUR_OF_DAY), next.get(HOUR_OF_DAY));
		assertEquals(initial.get(MINUTE), next.get(MINUTE));
		return next;
	}

	/** next is not before the runs, and one step back from it, amount of field, was past after them. */
	private void firstNotPast(final Calendar next, final int field, final int amount) {
		assertTrue(next.getTimeInMillis() >= before);
		// Works on a clone so the caller's calendar stays as returned for its later checks.
		final Calendar previous = (Calendar) next.clone();
		previous.add(field, -amount);
		assertTrue(previous.getTimeInMillis() < after);
	}

	/** due is minutes after a time between before and now. */
	private void minutesOn(final long due, final int minutes) {
		// Example: with minutes 10, a due earlier than before plus 600000 ms fails.
		assertTrue(due >= before + minutes * 60000L && due <= now() + minutes * 60000L);
	}

	/** Today at 10:17 moved by amount of field. */
	private static Calendar at(final int field, final int amount) {
		final Calendar calendar = Calendar.getInstance();
		// Hour and minute are fixed before the move, so next can compare them after the repeat.
		calendar.set(HOUR_OF_DAY, 10);
		calendar.set(MINUTE, 17);
		calendar.add(field, amount);
		return calendar;
	}

	private static Calendar plus(final Calendar calendar, final int days) {
		final Calendar moved = (Calendar) calendar.clone();
		// Works on a clone, so a calendar such as friday can be used again after being moved.
		moved.add(DAY_OF_YEAR, days);
		return moved;
	}

	private static boolean weekend(final Calendar calendar) {
		return calendar.get(DAY_OF_WEEK) == SATURDAY || calendar.get(DAY_OF_WEEK) == SUNDAY;
	}

	/** Real time, as ReminderService reads it. */
	private static long now() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/** Lifts a finger over target i of the popup's pad: 0 dismiss, 1 edit, 2 snooze. */
	private static void touch(final PopupActivity popup, final int i) {
		final View pad = popup.findViewById(R.id.glow_pad_view);
		// x is the centre of third i across the pad: with width 600, i 0 gives 100, 1 gives 300
		// and 2 gives 500; y is 10 pixels down.
		final float x = pad.getWidth() * (2 * i + 1) / 6f;
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
	}

	/** intent starts target with action started_from.action, for the reminder created. */
	private static void starts(final Intent intent, final Class<?> target, final String action, final long created) {
		assertEquals(target.getName(), intent.getComponent().getClassName());
		assertEquals(APP + "started_from." + action, intent.getAction());
		assertEquals(created, intent.getLongExtra(ITEM, 0));
	}

	private static ReminderEntry listed(final long created) {
		// A created value not in the list gives -1, which getReminder passes on to ArrayList.get,
		// so the call throws instead of returning null.
		return ExpandableReminderListAdapter.getReminder(ExpandableReminderListAdapter.indexOfCreated(created));
	}

	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
