/*
 * Copies the _id, hour and minute columns of a cursor's current row when constructed; the cursor
 * must already be on a row, and the getters return these copies without reading the cursor again.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.database.Cursor;

public final class TimeCursor {
	private String id;
	private Long hour;
	private Long minute;
	final ReminderDatabase database;
	private Cursor cursor;

	public TimeCursor(final ReminderDatabase database, final Cursor cursor) {
		this.database = database;
		this.cursor = cursor;
		this.id = this.cursor.getString(this.cursor
				.getColumnIndex("_id"));
		this.hour = this.cursor.getLong(this.cursor
				.getColumnIndex("hour"));
		this.minute = this.cursor.getLong(this.cursor
				.getColumnIndex("minute"));
	}

	public final String getId() {
		return id;
	}

	public final Long getHour() {
		return hour;
	}

	public final Long getMinute() {
		return minute;
	}
}
