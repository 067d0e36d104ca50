package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

/**
 * Orders by key s: "due" ascending, "title" ignoring case, or "active" with active reminders first
 * and earlier due times first among equals. Any other key compares everything as equal, so the
 * stable sort keeps the current order.
 */
public final class ReminderEntryComparator implements Comparator {
	private String s;
	final ExpandableReminderListAdapter adapter;
	
	public ReminderEntryComparator(final ExpandableReminderListAdapter adapter, final String s) {
		this.adapter = adapter;
		this.s = s;
	}

	@Override
	public final int compare(final Object o1, final Object o2) {
		final ReminderEntry reminder1 = (ReminderEntry) o1;
		final ReminderEntry reminder2 = (ReminderEntry) o2;
		int result = 0;
		if (s.equals("due")) {
			result = (reminder1.getDue().compareTo(reminder2.getDue()));
		} else if (s.equals("title")) {
			result = reminder1.getTitle().toLowerCase()
					.compareTo(reminder2.getTitle().toLowerCase());
		} else if (s.equals("active")) {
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
