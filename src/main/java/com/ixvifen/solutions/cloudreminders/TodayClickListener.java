/*
 * Reschedules a reminder to today's date at the clock time already held in the activity's shared
 * selectedTime. Year, month and day are copied from a fresh Calendar into selectedTime. The
 * schedule then goes to the cloud or local store, an alarm is set and the adapter row is updated,
 * and the activity's dialog is dismissed on success.
 */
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
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		if (activity.useDropbox) {
			try {
				CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
				Calendar today = Calendar.getInstance();
				int year = today.get(Calendar.YEAR);
				int month = today.get(Calendar.MONTH);
				int day = today.get(Calendar.DAY_OF_MONTH);
				// Only the date fields are replaced: a selectedTime of 3 March 07:15 becomes today
				// at 07:15, which can be earlier than now.
				activity.selectedTime.set(Calendar.YEAR, year);
				activity.selectedTime.set(Calendar.MONTH, month);
				activity.selectedTime.set(Calendar.DAY_OF_MONTH, day);
				// getTime() makes the calendar recompute from the three fields just set; the Date
				// it returns is dropped.
				activity.selectedTime.getTime();
				existing.updateSchedule(activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
				new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
				activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
			} catch (DbxException e) {
				activity.handleDropboxError(e);
				// The return skips the dismiss, leaving the dialog open after a Dropbox error.
				return;
			}
		} else {
			ReminderCursor existing = activity.localStore.findReminder(itemId);
			Calendar today = Calendar.getInstance();
			int year = today.get(Calendar.YEAR);
			int month = today.get(Calendar.MONTH);
			int day = today.get(Calendar.DAY_OF_MONTH);
			activity.selectedTime.set(Calendar.YEAR, year);
			activity.selectedTime.set(Calendar.MONTH, month);
			activity.selectedTime.set(Calendar.DAY_OF_MONTH, day);
			activity.selectedTime.getTime();
			activity.localStore.updateSchedule(itemId, activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
			new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
			activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
		}
		activity.dialog.dismiss();
	}
}
