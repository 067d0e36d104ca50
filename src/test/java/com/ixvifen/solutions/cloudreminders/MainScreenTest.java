/*
 * Drives MainActivity on the device store, with sync never switched on, through the Ui helpers.
 * Each user action is checked against three things: the rows in activity.localStore, the alarm
 * Ui.alarm finds under the reminder's created time, and the text of the laid-out list rows.
 * Reminders are added from the form with its default date and time, each one a minute after the
 * last. Menu items, row panel buttons, drawer entries and list dialogs are tapped as a user would
 * tap them. The private helpers read back the single active reminder, a row's text and a due time
 * as a Calendar.
 */
package com.ixvifen.solutions.cloudreminders;

import static com.ixvifen.solutions.cloudreminders.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen on the device store. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void newDatabase() {
		Ui.newDatabase();
	}

	@Test
	public void addStoresReminderSetsItsAlarmAndListsItInOrder() {
		final MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.add);
		final android.app.AlertDialog form = dialog();
		((EditText) form.findViewById(R.id.title_input)).setText("Dentist");
		click(form.getWindow().getDecorView(), R.id.date_button);
		click(dialog().getWindow().getDecorView(), R.id.tomorrow);
		click(form.getWindow().getDecorView(), R.id.time_button);
		click(dialog().getWindow().getDecorView(), R.id.time1);
		click(form.getWindow().getDecorView(), R.id.repeat_button);
		choose(1);
		ok();
		click(form.getWindow().getDecorView(), R.id.type_button);
		choose(1);
		ok();
		assertEquals("Daily", ((TextView) form.findViewById(R.id.repeat_button)).getText().toString());
		// The form's positive button stores the reminder; idle lets the work it posts finish
		// before the store is read.
		form.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		final List<ReminderCursor> stored = activity.localStore.listActiveReminders();
		assertEquals(1, stored.size());
		final ReminderCursor dentist = stored.get(0);
		final Calendar due = Calendar.getInstance();
		due.setTimeInMillis(dentist.getDue());
		final Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
		assertEquals(10, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, due.get(Calendar.MINUTE));
		assertTrue(dentist.isRepeating());
		assertEquals(1L, (long) dentist.getOptionValue());
		assertEquals(1L, (long) dentist.getTypeValue());
		// The alarm is set at exactly the stored due time under the reminder's created key.
		assertEquals((long) dentist.getDue(), alarm(dentist.getCreated()));

		// The second reminder, added with the default date and time, is listed in row 0 above
		// Dentist.
		add(activity, "Call mum");
		assertEquals("Call mum", ((TextView) row(activity, 0).findViewById(R.id.titletextview)).getText().toString());
		assertEquals("Dentist", ((TextView) row(activity, 1).findViewById(R.id.titletextview)).getText().toString());
	}

	@Test
	public void emptyTitleStoresNothingAndSaysTitleRequired() {
		final MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.add);
		final EditText input = (EditText) dialog().findViewById(R.id.title_input);
		// 6 is the IME done action, which submits the form with its title still empty.
		input.onEditorAction(6);
		idle();
		assertEquals(activity.getString(R.string.title_required), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.localStore.listReminders().isEmpty());
		assertEquals(0, activity.reminderAdapter.getCount());
	}
	/**
	 * Throws IndexOutOfBoundsException when no reminder is active; tests call it only where
	 * exactly one exists.
	 */
	private static ReminderCursor only(final MainActivity activity) {
		return activity.localStore.listActiveReminders().get(0);
	}

	/**
	 * Ui.row lays out the list first, so the row at that position exists as a child view.
	 */
	private static String rowText(final MainActivity activity, final int position, final int id) {
		return ((TextView) row(activity, position).findViewById(id)).getText().toString();
	}

	/**
	 * Returns a new Calendar on each call, so callers can compare results without sharing state.
	 */
	private static Calendar due(final ReminderCursor reminder) {
		final Calendar due = Calendar.getInstance();
		due.setTimeInMillis(reminder.getDue());
		return due;
	}

	@Test
	public void moveDateStoresItSetsTheAlarmAndShowsIt() {
		final MainActivity activity = start().get();
		add(activity, "Gym");
		final Calendar before = due(only(activity));
		// next_week moves the date seven days ahead and keeps the hour, as the asserts below
		// check.
		rowAction(activity, 0, R.id.date);
		click(dialog().getWindow().getDecorView(), R.id.next_week);

		final Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, 7);
		final Calendar moved = due(only(activity));
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), moved.get(Calendar.DAY_OF_YEAR));
		assertEquals(before.get(Calendar.HOUR_OF_DAY), moved.get(Calendar.HOUR_OF_DAY));
		assertEquals(moved.getTimeInMillis(), alarm(only(activity).getCreated()));
		// The due text begins with the medium-format date of the moved time.
		assertTrue(rowText(activity, 0, R.id.duetextview).startsWith(DateFormat.getMediumDateFormat(activity).format(moved.getTime())));

		// pick_date opens a DatePickerDialog; it is set to 3 March 2031 and confirmed.
		rowAction(activity, 0, R.id.date);
		click(dialog().getWindow().getDecorView(), R.id.pick_date);
		((DatePickerDialog) dialog()).updateDate(2031, Calendar.MARCH, 3);
		ok();
		final Calendar picked = due(only(activity));
		assertEquals(2031, picked.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, picked.get(Calendar.MONTH));
		assertEquals(3, picked.get(Calendar.DAY_OF_MONTH));
		// Still one stored row, so moving a date updates the reminder rather than inserting
		// another.
		assertEquals(1, activity.localStore.listReminders().size());
		assertEquals(picked.getTimeInMillis(), alarm(only(activity).getCreated()));
	}

	@Test
	public void changeTimeKeepsTheRepeatAndMovesTheAlarm() {
		final MainActivity activity = start().get();
		add(activity, "Pills");
		// Repeat option 3 is set first, so the checks below show that a time change keeps it.
		rowAction(activity, 0, R.id.repeat);
		choose(3);
		ok();
		rowAction(activity, 0, R.id.time);
		// The time2 preset gives 17:30.
		click(dialog().getWindow().getDecorView(), R.id.time2);
		ReminderCursor pills = only(activity);
		assertEquals(17, due(pills).get(Calendar.HOUR_OF_DAY));
		assertEquals(30, due(pills).get(Calendar.MINUTE));
		assertEquals(3L, (long) pills.getOptionValue());
		assertTrue(pills.isRepeating());
		assertEquals((long) pills.getDue(), alarm(pills.getCreated()));

		rowAction(activity, 0, R.id.time);
		// minutes_button sets the time 15 minutes ahead; now is read before confirming, and the
		// 5000 ms tolerance covers the gap.
		click(dialog().getWindow().getDecorView(), R.id.minutes_button);
		final long now = System.currentTimeMillis();
		ok();
		pills = only(activity);
		assertEquals(now + 15 * 60 * 1000, (double) pills.getDue(), 5000);
		assertEquals((long) pills.getDue(), alarm(pills.getCreated()));

		rowAction(activity, 0, R.id.time);
		// pick_time opens a TimePickerDialog set to 6:45; the repeat option is still 3 afterwards.
		click(dialog().getWindow().getDecorView(), R.id.pick_time);
		((TimePickerDialog) dialog()).updateTime(6, 45);
		ok();
		pills = only(activity);
		assertEquals(6, due(pills).get(Calendar.HOUR_OF_DAY));
		assertEquals(45, due(pills).get(Calendar.MINUTE));
		assertEquals(3L, (long) pills.getOptionValue());
		assertEquals((long) pills.getDue(), alarm(pills.getCreated()));
	}

	@Test
	public void formPickersAreRebuiltWhenTheScreenIsRecreated() {
		final ActivityController<MainActivity> controller = start();
		// Opens the form's time dialog and chooses the minutes button, then recreates the
		// activity; confirming on the rebuilt dialog must still put now + 15 minutes into the new
		// activity's calendar.
		shadowOf(controller.get()).clickMenuItem(R.id.add);
		click(dialog().getWindow().getDecorView(), R.id.time_button);
		click(dialog().getWindow().getDecorView(), R.id.minutes_button);
		controller.recreate();
		idle();
		final long now = System.currentTimeMillis();
		ok();
		assertEquals(now + 15 * 60 * 1000, (double) controller.get().calendar.getTimeInMillis(), 5000);
	}

	@Test
	public void changeRepeatStoresAndShowsTheLabel() {
		final MainActivity activity = start().get();
		add(activity, "Bins");
		// Option 6's label is repeat_6 filled with the day of the month of the due date.
		rowAction(activity, 0, R.id.repeat);
		choose(6);
		ok();
		final ReminderCursor bins = only(activity);
		assertTrue(bins.isRepeating());
		assertEquals(6L, (long) bins.getOptionValue());
		assertEquals(activity.getString(R.string.repeat_6, due(bins).get(Calendar.DAY_OF_MONTH)), rowText(activity, 0, R.id.repeattextview));
	}

	@Test
	public void renameStoresAndShowsTheNewTitle() {
		final MainActivity activity = start().get();
		add(activity, "Milk");
		rowAction(activity, 0, R.id.edit);
		findEdit(dialog()).setText("Oat milk");
		ok();
		assertEquals("Oat milk", only(activity).getTitle());
		assertEquals("Oat milk", rowText(activity, 0, R.id.titletextview));
	}

	/**
	 * The rename dialog's EditText is the first child of the dialog's custom panel.
	 */
	private static EditText findEdit(final AlertDialog dialog) {
		return (EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}

	@Test
	public void activeIconSwitchesTheReminderAndItsAlarm() {
		final MainActivity activity = start().get();
		add(activity, "Plants");
		final long created = only(activity).getCreated();
		// Tapping the active icon twice switches the alarm off (-1) and then back on at the due
		// time.
		click(row(activity, 0), R.id.activeview);
		assertFalse(only(activity).isActive());
		assertEquals(-1, alarm(created));
		click(row(activity, 0), R.id.activeview);
		assertTrue(only(activity).isActive());
		assertEquals((long) only(activity).getDue(), alarm(created));
	}

	@Test
	public void archiveRestoreAndDeleteForGood() {
		final MainActivity activity = start().get();
		add(activity, "Taxes");
		final long created = only(activity).getCreated();
		// Delete choice 0 archives: the reminder moves to the deleted list, its alarm is cancelled
		// and the active list is empty.
		rowAction(activity, 0, R.id.delete);
		choose(0);
		assertEquals(1, activity.localStore.listDeletedReminders().size());
		assertEquals(-1, alarm(created));
		assertEquals(0, activity.reminderAdapter.getCount());

		// Drawer item 1 shows the one archived row, and tapping it restores the reminder to the
		// active list.
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(1);
		idle();
		assertEquals(1, activity.deletedFragment.listView.getAdapter().getCount());
		shadowOf(activity.deletedFragment.listView).performItemClick(0);
		idle();
		assertTrue(activity.localStore.listDeletedReminders().isEmpty());
		assertEquals(0, activity.deletedAdapter.getCount());
		assertEquals(1, activity.reminderAdapter.getCount());

		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(0);
		idle();
		// Back on the reminders page (drawer item 0), delete choice 1 removes the reminder for
		// good and toasts its title.
		rowAction(activity, 0, R.id.delete);
		choose(1);
		assertTrue(activity.localStore.listReminders().isEmpty());
		assertEquals(0, activity.reminderAdapter.getCount());
		assertEquals("Taxes has been deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortOrderIsAppliedAndKept() {
		final MainActivity activity = start().get();
		// "b first due" is added first and so is due first; sorting by title must put "A second
		// due" above it, which due order would not.
		add(activity, "b first due");
		add(activity, "A second due");
		shadowOf(activity).clickMenuItem(R.id.sort);
		choose(1);
		ok();
		assertEquals("title", MainActivity.preferences.getString("sort_order", null));
		assertEquals("A second due", rowText(activity, 0, R.id.titletextview));
		assertEquals("b first due", rowText(activity, 1, R.id.titletextview));
	}

	@Test
	public void presetTimeChangeIsStoredAndOffered() {
		final MainActivity activity = start().get();
		// Drawer item 2 lists the preset times; row 0 is changed to 8:15 and stored.
		shadowOf((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(2);
		idle();
		final ListView times = (ListView) activity.findViewById(R.id.rems_list);
		shadowOf(times).performItemClick(0);
		idle();
		((TimePickerDialog) dialog()).updateTime(8, 15);
		ok();
		assertEquals(8L, (long) activity.localStore.listTimes().get(0).getHour());
		assertEquals(15L, (long) activity.localStore.listTimes().get(0).getMinute());

		// The form's time dialog then offers the changed preset as time0, in the device's time
		// format.
		shadowOf(activity).clickMenuItem(R.id.add);
		click(dialog().getWindow().getDecorView(), R.id.time_button);
		final Calendar eightFifteen = Calendar.getInstance();
		eightFifteen.set(Calendar.HOUR_OF_DAY, 8);
		eightFifteen.set(Calendar.MINUTE, 15);
		assertEquals(DateFormat.getTimeFormat(activity).format(eightFifteen.getTime()),
				((TextView) dialog().findViewById(R.id.time0)).getText().toString());
	}
}
