/*
 * Orders TimeCursor rows from the local database by hour and then by minute.
 * ReminderDatabase.listTimes uses it to sort its result, for example 7:00 before 10:00 before
 * 17:30.
 */
package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

final class LocalTimeComparator implements Comparator {
    final ReminderDatabase database;

    LocalTimeComparator(ReminderDatabase reminderDatabase) {
        database = reminderDatabase;
    }

    public final int compare(Object lhs, Object rhs) {
        TimeCursor first = (TimeCursor) lhs;
        TimeCursor second = (TimeCursor) rhs;
        int byHour = first.getHour().compareTo(second.getHour());
        return byHour == 0 ? first.getMinute().compareTo(second.getMinute()) : byHour;
    }
}
