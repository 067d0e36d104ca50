/*
 * Compares two Reminder rows by the key given at construction: "due" orders by due time, "title"
 * by case-folded title, and "active" puts active rows first with due time breaking ties. Any other
 * key returns 0 for every pair, so Collections.sort, being stable, leaves the list in insertion
 * order.
 */
package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

final class ReminderComparator implements Comparator {
    private String sortKey;
    final ReminderListAdapter adapter;

    public ReminderComparator(ReminderListAdapter listAdapter, String key) {
        adapter = listAdapter;
        sortKey = key;
    }

    public final int compare(Object lhs, Object rhs) {
        int compareTo;
        Reminder reminder1 = (Reminder)lhs;
        Reminder reminder2 = (Reminder)rhs;

        if (!sortKey.equals("due")) {
            if (!sortKey.equals("title")) {
                if (sortKey.equals("active")) {
                    // The arguments are swapped so that true sorts first: with reminder1 active
                    // and reminder2 not, false.compareTo(true) is negative.
                    compareTo   = Boolean.valueOf(reminder2.active).compareTo(Boolean.valueOf(reminder1.active));
                    // если активность равнозначна, тогда сортируем по дате
                    if (compareTo == 0) {
                        compareTo = reminder1.due.compareTo(reminder2.due);
                    }
                }
                else {
                    compareTo = 0;
                }
            } else {
                // Both titles are lower-cased first, so "apple" and "Banana" sort as a, b.
                compareTo = reminder1.title.toLowerCase().compareTo(reminder2.title.toLowerCase());
            }
        } else {
            compareTo = reminder1.due.compareTo(reminder2.due);
        }

        return compareTo;
    }
}
