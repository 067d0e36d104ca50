/*
 * Base for IntentServices that run reminder work while holding one partial wake lock shared by the
 * whole process. Callers acquire it through acquireWakeLock before starting the service;
 * onHandleIntent runs the subclass's handleReminder and releases once in finally, even when that
 * throws. The lock is reference counted, so each acquire is undone by one handled intent.
 */
package com.ixvifen.solutions.cloudreminders.reminder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakeReminderIntentService extends IntentService {

	/**
	 * Shared by all subclasses and created on first use.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	public WakeReminderIntentService(String name) {
		super(name);
	}

	/**
	 * Subclass work for one intent, run on the IntentService worker thread.
	 */
	abstract void handleReminder(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			handleReminder(intent);
		} finally {
			getWakeLock(this).release();
		}
	}

	public static void acquireWakeLock(Context context) {
		getWakeLock(context).acquire();
	}

	/**
	 * synchronized so two threads cannot each create a lock.
	 */
	synchronized private static PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"com.ixvifen.solutions.cloudreminders.Static");
			wakeLock.setReferenceCounted(true);
		}
		return (wakeLock);
	}
}
