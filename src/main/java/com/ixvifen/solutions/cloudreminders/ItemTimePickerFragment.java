/*
 * Lets the user pick a new time of day for an existing reminder, starting from the hour and minute
 * in the activity's shared selectedTime. On confirm, the picked time is written into selectedTime,
 * which keeps its date. The reminder is then rescheduled in the cloud or local store, an alarm is
 * set through ReminderAlarmScheduler, and the list adapter is updated. The repeating and
 * repeatOption values are read from the activity as they stand at that moment.
 */
package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public final class ItemTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	String itemId;
    final MainActivity activity;

	public ItemTimePickerFragment(MainActivity theActivity, String aitemId) {
		activity = theActivity;
		itemId = aitemId;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = activity.selectedTime;
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.selectedTime.set(Calendar.MINUTE, minute);
		// getTime() makes the calendar recompute its time from the fields just set; the returned
		// Date is not used.
		activity.selectedTime.getTime();
		// Example: a selectedTime of 5 May 08:00 and a pick of 18:30 give 5 May 18:30, even when
		// that is earlier than now.
		if (activity.useDropbox) {
			try {
				CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
				existing.updateSchedule(activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
				new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
				activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
			} catch (DbxException e) {
				activity.handleDropboxError(e);
			}
		} else {
			ReminderCursor existing = activity.localStore.findReminder(itemId);
			activity.localStore.updateSchedule(itemId, activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
			new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
			activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
		}
	}
}
