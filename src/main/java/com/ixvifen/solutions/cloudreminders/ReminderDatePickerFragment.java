/*
 * Date picker for an existing reminder found by title. It opens on the activity calendar's date
 * and writes the picked day into that calendar while keeping its time of day. It then saves the
 * new schedule and repeat fields to the cloud or local store, marked active. The alarm is set
 * keyed by the reminder's creation time, and the list row is updated with the same millis and
 * repeat values.
 */
package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

/** For a reminder in a list, pick a date to remind. */
@SuppressLint("ValidFragment")
public final class ReminderDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Held from construction only; unlike the other picker fragments here, there is no empty
     * constructor or onAttach to set it.
     */
    final MainActivity activity;

    /**
     * Key for looking up the reminder in either store and its row in the adapter.
     */
    String reminderTitle;

    public ReminderDatePickerFragment(final MainActivity activity, final String title) {
        this.activity = activity;
        reminderTitle = title;
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Use the activity's selected date as default date in date picker
        final Calendar c = activity.calendar;
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);

        // Show the date picker dialog
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        // Only year, month and day change, and month arrives zero-based, as in Calendar. For
        // example, picking month 2 and day 5 on a calendar at 14:30 gives 5 March at 14:30.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, month);
        activity.calendar.set(Calendar.DAY_OF_MONTH, day);

        activity.calendar.getTime();

        if (activity.useDropbox) {
            try {
                final CloudReminder reminder = MainActivity.cloudStore.findReminder(reminderTitle);
                // The repeat choice comes from the activity fields, not from the calendar.
                reminder.updateSchedule(activity.calendar.getTimeInMillis(), activity.repeating, activity.repeatOption, true);

                // The alarm is keyed by creation time, not by title, which matches the cancel
                // calls made when a reminder is deleted.
                new ReminderAlarmScheduler(activity).setAlarm(reminder.getCreated(), activity.calendar);
                activity.reminderAdapter.updateActiveRepeat(reminderTitle, activity.calendar.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
            } catch (final DbxException e) {
                // An exception from any call in the try leaves the later steps undone, so the
                // alarm and the list row stay as they were.
                activity.handleDropboxError(e);
            }
        } else {
            final ReminderCursor reminder = activity.localStore.findReminder(reminderTitle);
            // The local store is updated by title, while the alarm uses the creation time from the
            // cursor read just before.
            activity.localStore.updateSchedule(reminderTitle, activity.calendar.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
            new ReminderAlarmScheduler(activity).setAlarm(reminder.getCreated(), activity.calendar);
            activity.reminderAdapter.updateActiveRepeat(reminderTitle, activity.calendar.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
        }
    }
}
