/*
 * Holds the values of one row in the reminders list. ReminderListAdapter.addReminder builds it,
 * ReminderComparator sorts on it and getView renders it.
 */
package com.ixvifen.solutions.cloudreminders.data;

public final class Reminder {
    final ReminderListAdapter adapter;
    public String id;
    public String title;
    public Long   due;
    boolean       active;
    boolean       repeating;
    public Long   repeatOption;
    public Long   type;

    Reminder(ReminderListAdapter listAdapter, String reminderId, String reminderTitle, Long dueTime, Boolean isActive, Boolean isRepeating, Long option, Long typeValue)
    {
        adapter      = listAdapter;
        id           = "";
        title        = "";
        due          = (long)0;
        repeatOption = (long)0;

        // The defaults set above are all overwritten here, so a null argument leaves its field
        // null.
        id           = reminderId;
        title        = reminderTitle;
        due          = dueTime;
        // Both Booleans are unboxed into primitives, so a null for either throws
        // NullPointerException.
        repeating    = isRepeating;
        active       = isActive;
        repeatOption = option;
        type         = typeValue;
    }
}
