/*
 * Holds one reminder's fields for the list adapter, which finds the entry by id or position and
 * changes it in place through the setters before re-sorting or refreshing. Active and repeating
 * are stored as primitives; the other fields are objects and can hold null.
 */
package com.ixvifen.solutions.cloudreminders.data;

/**
 * Mutable in-memory reminder held by ExpandableReminderListAdapter. It does not override equals, so list
 * lookups match by object identity.
 */
public final class ReminderEntry {
	private String id;
	private String title;
	private Long created;
	private Long due;
	private boolean active;
	private boolean repeating;
	private Long optionValue;
	private Long typeValue;

	/**
	 * The active and repeating arguments are unboxed into primitive fields, so passing null for
	 * either throws NullPointerException. Each default set first is replaced by its argument, and
	 * typeValue gets no default, so a null argument for any object field stays null.
	 */
	public ReminderEntry(final String id, final String title, final Long created,
			final Long due, final Boolean active, final Boolean repeating, 
			final Long optionValue, final Long typeValue) {
		this.id = "";
		this.title = "";
		this.created = (long) 0;
		this.due = (long) 0;
		this.optionValue = (long) 0;
		this.id = id;
		this.title = title;
		this.created = created;
		this.due = due;
		this.active = active;
		this.repeating = repeating;
		this.optionValue = optionValue;
		this.typeValue = typeValue;
	}

	public final String getId() {
		return id;
	}

	public final void setDue(final Long due) {
		this.due = due;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setActive(final boolean active) {
		this.active = active;
	}

	public final String getTitle() {
		return title;
	}

	public final void setOptionValue(final Long value) {
		optionValue = value;
	}

	public final void setRepeating(final boolean repeating) {
		this.repeating = repeating;
	}

	public final Long getCreated() {
		return created;
	}

	public final void setTypeValue(final Long value) {
		typeValue = value;
	}

	public final Long getDue() {
		return due;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isRepeating() {
		return repeating;
	}

	public final Long getOptionValue() {
		return optionValue;
	}

	public final Long getTypeValue() {
		return typeValue;
	}
}
