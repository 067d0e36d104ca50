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
        activity.selectedIndex = 0;
        activity.setSelectedIndex(activity.selectedIndex);
        if (activity.useDropbox) {
            try {
                CloudReminder existing = MainActivity.cloudStore.findReminder(itemId);
                // The date is reset to today first, so the result is always one day after today at
                // the stored hour and minute, whatever date was selected.
                Calendar today = Calendar.getInstance();
                int year = today.get(1);
                int month = today.get(2);
                int day = today.get(5);
                activity.selectedTime.set(1, year);
                activity.selectedTime.set(2, month);
                activity.selectedTime.set(5, day);
                // Adding one DAY_OF_MONTH rolls month and year over: the 31st of December becomes
                // the 1st of January.
                activity.selectedTime.add(5, 1);
                activity.selectedTime.getTime();
                existing.updateSchedule(Long.valueOf(activity.selectedTime.getTimeInMillis()), activity.repeating, activity.repeatOption, Boolean.valueOf(true));
                new ReminderAlarmScheduler(activity).setAlarm(existing.getCreated(), activity.selectedTime);
                activity.reminderAdapter.updateActiveRepeat(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), Boolean.valueOf(true), activity.repeating, activity.repeatOption);
            } catch (DbxException e) {
                activity.handleDropboxError(e);
                // The return skips the dismiss, so the dialog stays open after a Dropbox error.
                return;
            }
        } else {
            ReminderCursor existing2 = activity.localStore.findReminder(itemId);
            Calendar today2 = Calendar.getInstance();
            int year2 = today2.get(1);
            int month2 = today2.get(2);
            int day2 = today2.get(5);
            activity.selectedTime.set(1, year2);
            activity.selectedTime.set(2, month2);
            activity.selectedTime.set(5, day2);
            activity.selectedTime.add(5, 1);
            activity.selectedTime.getTime();
            activity.localStore.updateSchedule(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), activity.repeating, activity.repeatOption, Boolean.valueOf(true));
            new ReminderAlarmScheduler(activity).setAlarm(existing2.getCreated(), activity.selectedTime);
            activity.reminderAdapter.updateActiveRepeat(itemId, Long.valueOf(activity.selectedTime.getTimeInMillis()), Boolean.valueOf(true), activity.repeating, activity.repeatOption);
        }
        activity.dialog.dismiss();
    }
}
