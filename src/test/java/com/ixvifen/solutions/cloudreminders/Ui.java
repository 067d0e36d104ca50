package com.ixvifen.solutions.cloudreminders;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderService;
import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests do as a user of MainActivity: start it, tap its views and dialogs, read its alarms. */
final class Ui {

	private Ui() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** ReminderDatabase keeps one helper, and each test has a new application with a new database. */
	static void newDatabase() {
		ReflectionHelpers.setStaticField(ReminderDatabase.class, "instance", null);
	}

	/** Starts MainActivity after its first-start question was answered. */
	static ActivityController<MainActivity> start() {
		// The list animations keep their handler per thread, on the looper of the test that made
		// it; each test gets a new main looper, so a new handler is made for it.
		ValueAnimator.clearAllAnimations();
		((ThreadLocal<?>) ReflectionHelpers.getStaticField(ValueAnimator.class, "sAnimationHandler")).remove();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("first_start_answered", true).commit();
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Runs what is due on the main thread, a second later. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps item i of the latest dialog's list. */
	static void choose(final int i) {
		final ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	static void click(final View parent, final int id) {
		parent.findViewById(id).performClick();
		idle();
	}

	/** New reminder from the form with its default date and time, one minute apart from the last. */
	static void add(final MainActivity activity, final String title) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		shadowOf(activity).clickMenuItem(R.id.add);
		final AlertDialog form = dialog();
		((EditText) form.findViewById(R.id.title_input)).setText(title);
		ok();
	}

	/** The row of the reminders list at position, laid out. */
	static View row(final MainActivity activity, final int position) {
		final ListView list = activity.remindersFragment.listView;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Expands the row at position and taps one of its panel buttons. */
	static void rowAction(final MainActivity activity, final int position, final int button) {
		activity.reminderAdapter.collapseAll();
		activity.reminderAdapter.expandAt(position);
		click(row(activity, position), button);
	}

	/** Due time of the alarm set under created, or -1 when none is set. */
	static long alarm(final long created) {
		final ShadowAlarmManager.ScheduledAlarm alarm = scheduled(created);
		return alarm == null ? -1 : alarm.getTriggerAtMs();
	}

	private static ShadowAlarmManager.ScheduledAlarm scheduled(final long created) {
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		for (final ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			final PendingIntent operation = alarm.operation;
			if (operation != null && shadowOf(operation).getSavedIntent().getLongExtra("com.ixvifen.solutions.cloudreminders.item_id", 0) == created) {
				return alarm;
			}
		}
		return null;
	}

	/** Fires the alarm set under created as AlarmManager would, and runs the ReminderService it starts. */
	static void fire(final long created) throws PendingIntent.CanceledException {
		scheduled(created).operation.send();
		idle();
		final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(ReminderService.class, started).create().handleIntent();
		idle();
	}
}
