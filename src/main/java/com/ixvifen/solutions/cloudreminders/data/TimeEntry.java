/*
 * Holds one time of day for TimesAdapter; hour and minute are public, and updateTime changes them
 * in place.
 */
package com.ixvifen.solutions.cloudreminders.data;

public final class TimeEntry {
	public String id;
	public int hour;
	public int minute;
	final TimesAdapter adapter;

	public TimeEntry(final TimesAdapter adapter, final String id, 
			final int hour,	final int minute) {
		this.adapter = adapter;
		this.id = "";
		this.hour = 0;
		this.minute = 0;
		this.id = id;
		this.hour = hour;
		this.minute = minute;
	}
}
