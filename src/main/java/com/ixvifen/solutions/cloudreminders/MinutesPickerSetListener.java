/*
 * Handles the Set button of the minutes picker. It replaces the activity's selectedTime with the
 * current moment plus the chosen minutes and reschedules the fragment's reminder from it. The
 * cloud or local store gets the new schedule first, then an alarm is set, then the list adapter
 * row is updated.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

final class MinutesPickerSetListener implements DialogInterface.OnClickListener {
	private final NumberPicker minutesPicker;
	final MinutesPickerDialogFragment owner;

	MinutesPickerSetListener(MinutesPickerDialogFragment owner, NumberPicker aMinutesPicker) {
		this.owner = owner;
		minutesPicker = aMinutesPicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A fresh Calendar is used, so both the date and the clock time come from now rather than
		// from the previous selection, and the current seconds are kept too. Example: at 23:50
		// with 15 chosen, add rolls over to 00:05 on the next day.
		owner.activity.selectedTime = Calendar.getInstance();
		owner.activity.selectedTime.add(Calendar.MINUTE, minutesPicker.getValue());
		owner.activity.selectedTime.getTime();
		// In the cloud branch, a DbxException skips the alarm and adapter steps and goes to
		// handleDropboxError.
		if (owner.activity.useDropbox) {
			try {
				CloudReminder existing = MainActivity.cloudStore.findReminder(owner.itemId);
				existing.updateSchedule(owner.activity.selectedTime.getTimeInMillis(), owner.activity.repeating, owner.activity.repeatOption, true);
				new ReminderAlarmScheduler(owner.activity).setAlarm(existing.getCreated(), owner.activity.selectedTime);
				owner.activity.reminderAdapter.updateActiveRepeat(owner.itemId, owner.activity.selectedTime.getTimeInMillis(), true, owner.activity.repeating, owner.activity.repeatOption);
			} catch (DbxException e) {
				owner.activity.handleDropboxError(e);
			}
		} else {
			ReminderCursor existing = owner.activity.localStore.findReminder(owner.itemId);
			owner.activity.localStore.updateSchedule(owner.itemId, owner.activity.selectedTime.getTimeInMillis(), owner.activity.repeating, owner.activity.repeatOption, true);
			new ReminderAlarmScheduler(owner.activity).setAlarm(existing.getCreated(), owner.activity.selectedTime);
			owner.activity.reminderAdapter.updateActiveRepeat(owner.itemId, owner.activity.selectedTime.getTimeInMillis(), true, owner.activity.repeating, owner.activity.repeatOption);
		}
	}
}
