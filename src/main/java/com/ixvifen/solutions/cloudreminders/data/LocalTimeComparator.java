package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

final class LocalTimeComparator implements Comparator {
    final ReminderDatabase database;

    LocalTimeComparator(ReminderDatabase reminderDatabase) {
        database = reminderDatabase;
    }

    /**
     * Hours are compared first and minutes break ties. For example, 17:30 sorts after 17:00 and
     * before 19:00.
     */
    public final int compare(Object lhs, Object rhs) {
        TimeCursor timeCursor = (TimeCursor) lhs;
        TimeCursor timeCursor2 = (TimeCursor) rhs;
        int compareTo = timeCursor.getHour().compareTo(timeCursor2.getHour());
        return compareTo == 0 ? timeCursor.getMinute().compareTo(timeCursor2.getMinute()) : compareTo;
    }
}
