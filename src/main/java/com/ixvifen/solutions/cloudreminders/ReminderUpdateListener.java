/*
 * Applies a chosen time of day to a named reminder: it records the repeat index, sets the hour and
 * minute on the activity's shared calendar, and saves the schedule to either the Dropbox-backed
 * store or the local store according to useDropbox. The same calendar then drives the alarm, and
 * the list adapter receives the same millisecond value, repeat flag and repeat option. The dialog
 * is closed only after the chosen path completes.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import java.util.Calendar;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

final class ReminderUpdateListener implements View.OnClickListener {

	final MainActivity activity;

	private final long reminderId;

	private final String name;

	private final int hour;

	private final int minute;

	ReminderUpdateListener (MainActivity activity, long reminderId, String name, int hour, int minute) {
		this.activity = activity;
		this.reminderId = reminderId;
		this.name = name;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public final void onClick(View view) {
		// The id is the reminder's repeat option, kept as the selected repeat choice.
		activity.selectedIndex = (int) reminderId;
		activity.setSelectedIndex(activity.selectedIndex);
		if (activity.useDropbox) {
			try {
				// The lookup precedes any calendar change, so a DbxException raised by it leaves
				// the calendar's hour and minute intact.
				CloudReminder reminder = MainActivity.cloudStore.findReminder(name);	
				// Only hour and minute are replaced; hour 20 and minute 0 give 20:00 on the date
				// the calendar already holds.
				activity.calendar.set (Calendar.HOUR_OF_DAY, hour);
				activity.calendar.set (Calendar.MINUTE, minute);
				activity.calendar.getTime ();	
				reminder.updateSchedule (Long.valueOf (activity.calendar.getTimeInMillis ()), 
						activity.repeating, activity.repeatOption, true);								
				// Scheduling follows the store update, and the list is written after the alarm.
				ReminderAlarmScheduler alarmScheduler = new ReminderAlarmScheduler (activity);
				alarmScheduler.setAlarm(reminder.getCreated (), activity.calendar);	
				activity.reminderAdapter.updateActiveRepeat (name, Long.valueOf (activity.calendar.getTimeInMillis ()),
						true, activity.repeating, activity.repeatOption);	
			} catch (DbxException e) {
				activity.handleDropboxError (e);
				// leave the dialog open on failure
				return;
			}
			
		} else {
			// On this path the schedule is written by name, and the alarm uses the creation value
			// taken from this cursor.
			ReminderCursor cursor = activity.localStore.findReminder (name);	
			activity.calendar.set (Calendar.HOUR_OF_DAY, hour);
			activity.calendar.set (Calendar.MINUTE, minute);
			activity.calendar.getTime ();	
			activity.localStore.updateSchedule(name, Long.valueOf (activity.calendar.getTimeInMillis ()),
					activity.repeating, activity.repeatOption, true);		
			ReminderAlarmScheduler alarmScheduler = new ReminderAlarmScheduler (activity);
			alarmScheduler.setAlarm(cursor.getCreated (), activity.calendar);			
			activity.reminderAdapter.updateActiveRepeat (name, Long.valueOf (activity.calendar.getTimeInMillis ()), 
					true, activity.repeating, activity.repeatOption);
		}
		activity.dialog.dismiss();				
	}	

}
