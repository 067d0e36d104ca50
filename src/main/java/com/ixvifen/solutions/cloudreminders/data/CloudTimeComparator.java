/*
 * Orders CloudTime records by hour and falls back to minute only when the hours are equal. For
 * example, 10:00 sorts before 17:30, and 17:00 sorts before 17:30.
 */
package com.ixvifen.solutions.cloudreminders.data;

import java.util.Comparator;

final class CloudTimeComparator implements Comparator {
    final CloudStore store;

    CloudTimeComparator(CloudStore cloudStore) {
        store = cloudStore;
    }

    public final int compare(Object lhs, Object rhs) {
        CloudTime first = (CloudTime) lhs;
        CloudTime second = (CloudTime) rhs;
        int byHour = first.getHour().compareTo(second.getHour());
        return byHour == 0 ? first.getMinute().compareTo(second.getMinute()) : byHour;
    }
}
