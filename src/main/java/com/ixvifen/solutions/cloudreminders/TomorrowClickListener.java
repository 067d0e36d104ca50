/*
 * Reschedules a reminder to tomorrow at the clock time kept in the activity's shared selectedTime.
 * Today's year, month and day replace the date in selectedTime, and one day is added. The schedule
 * is then stored in the cloud or local store, passed to ReminderAlarmScheduler with the reminder's
 * created value, and written to the list adapter, after which the activity's dialog is dismissed.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Calendar;

final class TomorrowClickListener implements View.OnClickListener {
    private final String itemId;
    final MainActivity activity;

    TomorrowClickListener(MainActivity theActivity, String theItemId) {
        activity = theActivity;
        itemId = theItemId;
    }

    @Override
    public final void onClick(View v) {
        // The selected index is reset to 0 whether or not the later steps succeed.
        activity.selectedIndex = 0;
        activity.setSelectedIndex(activity.selectedIndex);
        if (activity.useDropbox) {
            try {
                CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
                Calendar today = Calendar.getInstance();
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH);
                int day = today.get(Calendar.DAY_OF_MONTH);
                activity.selectedTime.set(Calendar.YEAR, year);
                activity.selectedTime.set(Calendar.MONTH, month);
                activity.selectedTime.set(Calendar.DAY_OF_MONTH, day);
                // The added day carries into the month and year: 31 December gives 1 January of
                // the next year, and 28 February gives 1 March unless the year is a leap year.
                activity.selectedTime.add(Calendar.DAY_OF_MONTH, 1);
                // getTime() forces recomputation from the fields set above; its result is
                // discarded.
                activity.selectedTime.getTime();
                existing.updateSchedule(activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
                new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
                activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
            } catch (DbxException e) {
                activity.handleDropboxError(e);
                // Returning skips the dismiss, so the dialog stays open after a Dropbox error.
                return;
            }
        } else {
            ReminderCursor existing = activity.localStore.findReminder(itemId);
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DAY_OF_MONTH);
            activity.selectedTime.set(Calendar.YEAR, year);
            activity.selectedTime.set(Calendar.MONTH, month);
            activity.selectedTime.set(Calendar.DAY_OF_MONTH, day);
            activity.selectedTime.add(Calendar.DAY_OF_MONTH, 1);
            activity.selectedTime.getTime();
            activity.localStore.updateSchedule(itemId, activity.selectedTime.getTimeInMillis(), activity.repeating, activity.repeatOption, true);
            new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
            activity.reminderAdapter.updateActiveRepeat(itemId, activity.selectedTime.getTimeInMillis(), true, activity.repeating, activity.repeatOption);
        }
        activity.dialog.dismiss();
    }
}
