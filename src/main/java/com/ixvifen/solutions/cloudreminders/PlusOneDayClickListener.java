/*
 * Moves a reminder's schedule one day past the time currently in the activity's shared
 * selectedTime, not past today, and stores it in the cloud or local store. An alarm is then set
 * through ReminderAlarmScheduler and the adapter row is updated, before the activity's dialog is
 * dismissed.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

final class PlusOneDayClickListener implements View.OnClickListener {
	private final String itemId;
	final MainActivity activity;

	PlusOneDayClickListener(MainActivity theActivity, String theItemId) {
		activity = theActivity;
		itemId = theItemId;
	}

	@Override
	public final void onClick(View v) {
		// The selected index is reset to 0 in both branches, before any date change.
		activity.selectedIndex = 0;
		activity.setSelectedIndex(activity.selectedIndex);
		if (activity.useDropbox) {
			long selected = activity.selectedTime.getTimeInMillis();
			try {
				CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
				// Example: a selectedTime of 31 March 09:00 becomes 1 April 09:00, with the clock
				// time staying as it was.
				activity.selectedTime.add(Calendar.DAY_OF_MONTH, 1);
				existing.updateSchedule(activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
				// In the cloud branch, the alarm is set with the reminder's created value and the
				// shifted selectedTime only after the cloud update has succeeded.
				new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
				activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
			} catch (DbxException e) {
				activity.handleDropboxError(e);
				// selectedTime goes back to the time it held, so pressing again moves one day; the
				// return also skips the dismiss, so the dialog stays open.
				activity.selectedTime.setTimeInMillis(selected);
				return;
			}
		} else {
			ReminderCursor existing = activity.localStore.findReminder(itemId);
			activity.selectedTime.add(Calendar.DAY_OF_MONTH, 1);
			activity.localStore.updateSchedule(itemId, activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
			new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
			activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
		}
		activity.dialog.dismiss();
	}
}
