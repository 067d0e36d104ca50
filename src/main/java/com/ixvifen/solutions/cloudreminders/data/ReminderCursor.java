/*
 * Copies the columns of a cursor's current row into fields when it is constructed, so the cursor
 * must already be on a row, and later cursor moves do not change the values. Columns are found by
 * name. Each of the three flag columns is read as text and becomes true only when the text is
 * exactly "1"; any other text gives false.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.database.Cursor;

public final class ReminderCursor {
	private String id;
	private String title;
	private Long created;
	private Long due;
	private Long initDue;
	private Boolean repeating;
	private Long optionValue;
	private Long typeValue;
	private Boolean active;
	private Boolean deleted;
	final ReminderDatabase database;
	private Cursor cursor;

	public ReminderCursor(final ReminderDatabase database, final Cursor cursor) {
		this.database = database;
		this.cursor = cursor;
		// _id is read as text, while created, due, initdue, optionvalue and typevalue are read as
		// longs.
		id = this.cursor.getString(this.cursor
				.getColumnIndex("_id"));
		title = this.cursor.getString(this.cursor
				.getColumnIndex("title"));
		created = this.cursor.getLong(this.cursor
				.getColumnIndex("created"));
		due = this.cursor.getLong(this.cursor
				.getColumnIndex("due"));
		initDue = this.cursor.getLong(this.cursor
				.getColumnIndex("initdue"));
		if (this.cursor
				.getString(
						this.cursor
								.getColumnIndex("isrepeating"))
				.equals("1")) {
			repeating = true;
		} else {
			repeating = false;
		}
		optionValue = this.cursor.getLong(this.cursor
				.getColumnIndex("optionvalue"));
		typeValue = this.cursor.getLong(this.cursor
				.getColumnIndex("typevalue"));
		if (this.cursor
				.getString(
						this.cursor
								.getColumnIndex("isactive"))
				.equals("1")) {
			active = true;
		} else {
			active = false;
		}
		if (this.cursor
				.getString(
						this.cursor
								.getColumnIndex("isdeleted"))
				.equals("1")) {
			deleted = true;
		} else {
			deleted = false;
		}
	}

	public final String getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	public final Long getCreated() {
		return created;
	}

	public final Long getDue() {
		return due;
	}

	public final Long getInitDue() {
		return initDue;
	}

	public final Boolean isRepeating() {
		return repeating;
	}

	public final Long getOptionValue() {
		return optionValue;
	}

	public final Long getTypeValue() {
		return typeValue;
	}

	public final Boolean isActive() {
		return active;
	}

	/**
	 * Unboxes active and negates it, so the result is always the opposite of isActive.
	 */
	public final Boolean isInactive() {
		return !active;
	}

	public final Boolean isDeleted() {
		return deleted;
	}
}
