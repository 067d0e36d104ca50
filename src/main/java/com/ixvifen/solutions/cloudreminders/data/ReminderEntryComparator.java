package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

/**
 * Orders by sortKey: "due" ascending, "title" ignoring case, or "active" with active reminders first
 * and earlier due times first among equals. Any other key compares everything as equal, so the
 * stable sort keeps the current order.
 */
public final class ReminderEntryComparator implements Comparator {
	private String sortKey;
	final ExpandableReminderListAdapter adapter;
	
	public ReminderEntryComparator(final ExpandableReminderListAdapter adapter, final String sortKey) {
		this.adapter = adapter;
		this.sortKey = sortKey;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final ReminderEntry reminder1 = (ReminderEntry) o1;
		final ReminderEntry reminder2 = (ReminderEntry) o2;
		int result = 0;
		if (sortKey.equals("due")) {
			result = (reminder1.getDue().compareTo(reminder2.getDue()));
		} else if (sortKey.equals("title")) {
			result = reminder1.getTitle().toLowerCase()
					.compareTo(reminder2.getTitle().toLowerCase());
		} else if (sortKey.equals("active")) {
			// Operands are reversed so that true sorts before false.
			result = ((Boolean) reminder2.isActive()).compareTo((Boolean) reminder1
					.isActive());
			if (result == 0) {
				result = reminder1.getDue().compareTo(reminder2.getDue());
			}
		}
		return result;
	}
}
