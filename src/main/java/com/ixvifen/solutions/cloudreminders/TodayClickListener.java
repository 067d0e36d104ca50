package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

final class TodayClickListener implements View.OnClickListener {
	private final String itemId;
	final MainActivity activity;

	TodayClickListener(MainActivity theActivity, String theItemId) {
		activity = theActivity;
		itemId = theItemId;
	}

	@Override
	public final void onClick(View v) {
		// Switches back to the first page before saving.
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		if (activity.useDropbox) {
			try {
				CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
				// Only year, month and day come from today; selectedTime keeps its hour and
				// minute, so 09:00 lands at 09:00 today even if that has passed.
				Calendar today = Calendar.getInstance();
				int year = today.get(1);
				int month = today.get(2);
				int day = today.get(5);
				activity.selectedTime.set(1, year);
				activity.selectedTime.set(2, month);
				activity.selectedTime.set(5, day);
				// getTime makes Calendar recompute its fields after the three set calls and before
				// the millis are read.
				activity.selectedTime.getTime();
				existing.updateSchedule(Long.valueOf(activity.selectedTime.getTimeInMillis()), activity.repeating, activity.repeatOption, Boolean.valueOf(true));
				new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
				activity.reminderAdapter.updateActiveRepeat(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), Boolean.valueOf(true), activity.repeating, activity.repeatOption);
			} catch (DbxException e) {
				activity.handleDropboxError(e);
				// The return skips the dismiss, so the dialog stays open after a Dropbox error.
				return;
			}
		} else {
			ReminderCursor existing2 = activity.localStore.findReminder(itemId);
			Calendar today2 = Calendar.getInstance();
			int year2 = today2.get(1);
			int month2 = today2.get(2);
			int day2 = today2.get(5);
			activity.selectedTime.set(1, year2);
			activity.selectedTime.set(2, month2);
			activity.selectedTime.set(5, day2);
			activity.selectedTime.getTime();
			activity.localStore.updateSchedule(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), activity.repeating, activity.repeatOption, Boolean.valueOf(true));
			new ReminderAlarmScheduler(activity).setAlarm(existing2.getCreated(), activity.selectedTime);
			activity.reminderAdapter.updateActiveRepeat(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), Boolean.valueOf(true), activity.repeating, activity.repeatOption);
		}
		activity.dialog.dismiss();
	}
}
