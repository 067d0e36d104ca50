/*
 * Schedules, cancels and clears the alarm broadcast and the notification of one reminder, keyed by
 * its creation time. Each method turns that Long into an int request code. setAlarm and
 * cancelAlarm build a broadcast intent with the same action and the same item extra, so the
 * PendingIntent that cancelAlarm builds matches the one setAlarm handed to AlarmManager.
 * cancelNotification removes the notification whose id is that same int.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/*
 * Set up reminder alarms
 */

public final class ReminderAlarmScheduler {

	/**
	 * Context used to build the pending intents and to look up the notification service.
	 */
	private Context mContext;
	/**
	 * Obtained once in the constructor and reused by both alarm methods.
	 */
	private AlarmManager mAlarmManager;

	//Constructor to set up alarm service
	public ReminderAlarmScheduler(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	//Cancel the alarm and the pending intent.
	public final void cancelAlarm(Long createdCheck) {
		// intValue keeps only the low 32 bits of the Long, so two creation times with equal low
		// bits share one request code.
		int requestCode = createdCheck.intValue();

		// Action and extra must stay identical to setAlarm, or the PendingIntent built here
		// matches nothing that was scheduled.
		Intent intent = new Intent("com.ixvifen.solutions.cloudreminders.SET_NOTIFICATIONS");
		intent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", createdCheck);
		PendingIntent operation = PendingIntent.getBroadcast(mContext, requestCode, intent,
				PendingIntent.FLAG_ONE_SHOT);

		// Removes the scheduled alarm first, then cancels the PendingIntent itself so it cannot be
		// sent later.
		mAlarmManager.cancel(operation);
		operation.cancel();
	}

	//Schedule the notification broadcast
	public final void setAlarm(Long createdCheck, Calendar dueDate) {

		Intent intent = new Intent("com.ixvifen.solutions.cloudreminders.SET_NOTIFICATIONS");
		intent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", createdCheck);
		intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// We want the alarm to go off when the time is reached.
		int requestCode = createdCheck.intValue();

		// The request code and the intent decide which PendingIntent this is, so a later
		// cancelAlarm with the same creation time finds it.
		PendingIntent operation = PendingIntent.getBroadcast(mContext, requestCode, intent,
				PendingIntent.FLAG_ONE_SHOT);
		// RTC_WAKEUP counts wall-clock milliseconds and wakes the device when the time comes; a
		// due time already past fires at once.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, dueDate.getTimeInMillis(),
				operation);
	}

	public final void cancelNotification(Long createdCheck) {
		// Same int as the alarm request code, used here as the notification id.
		int requestCode = createdCheck.intValue();
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(requestCode);
	}
}
