/*
 * Holds Reminder rows for a list view, re-sorted after every add with the sort key that
 * MainActivity.sortOrder holds at that moment. getView recycles rows through a ReminderViewHolder
 * stored as the view's tag. It fills each row from the reminder's due time: a formatted date and
 * time, a repeat label chosen by repeatOption, and theme-dependent icons. calendar, dateText and
 * holder are shared fields that each getView call overwrites.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Controls the reminders list
 */
public final class ReminderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reused for every row, so each value read from it belongs to the row being drawn.
     */
    private Calendar calendar;
    private String dateText;
    private LayoutInflater inflater;
    private ReminderViewHolder holder;
    private ArrayList<Reminder> reminders;

    public ReminderListAdapter(Context c) {
        context = null;
        reminders = null;
        inflater = null;
        holder = null;
        calendar = Calendar.getInstance();
        dateText = null;

        context = c;
        inflater = LayoutInflater.from(context);
        reminders = new ArrayList<>();
    }

    /**
     * Long display name in the default locale, for example "Tuesday" for DAY_OF_WEEK or "March"
     * for MONTH.
     */
    private static String getCalendarFieldName(Calendar calendar, int field) {
        return calendar.getDisplayName(field, Calendar.LONG, Locale.getDefault());
    }

    /**
     * 11 to 13 always take "th". Other values go by their last digit, so 1 gives "st", 22 gives
     * "nd", 23 gives "rd" and 24 gives "th".
     */
    private static String getOrdinalSuffix(int value) {
        if (value >= 11 && value <= 13) {
            return "th";
        }

        switch (value % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }

    public final Reminder getReminder(int location) {
        // An index at or past the end gives null. A negative index still throws from
        // ArrayList.get.
        return location >= reminders.size() ? null : reminders.get(location);
    }

    public final void clear() {
        reminders.clear();
        notifyDataSetChanged();
    }

    public final void addReminder(String id, String title, Long due, Boolean active, Boolean repeat, Long repeatOption, Long type) {
        Reminder reminder = new Reminder(this, id, title, due, active, repeat, repeatOption, type);
        reminders.add(reminder);

        // The whole list is sorted again after each add, with a comparator built from the current
        // MainActivity.sortOrder.
        Collections.sort(reminders, new ReminderComparator(this, MainActivity.sortOrder));
        notifyDataSetChanged();
    }

    public final void removeReminder(int i) {
        // An index past the end is ignored and no change is notified.
        Reminder reminder = (i >= reminders.size()) ? null : reminders.get(i);
        if (reminder != null) {
            reminders.remove(reminder);
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        return reminders.size();
    }

    public final Object getItem(int i) {
        return getReminder(i);
    }

    public final long getItemId(int location) {
        // Every row reports id 0.
        return 0;
    }

    public final View getView(int location, View view, ViewGroup vGroup) {
        // A new row is inflated only when there is no view to recycle. Recycled views carry their
        // holder in the tag.
        if (view == null) {
            holder = new ReminderViewHolder(this);
            view = inflater.inflate(R.layout.deleted_listitem, vGroup, false);

            holder.titleView = (TextView) view.findViewById(R.id.titletextview);
            holder.dueView = (TextView) view.findViewById(R.id.duetextview);
            holder.repeatTextView = (TextView) view.findViewById(R.id.repeattextview);
            holder.activeIcon = (ImageView) view.findViewById(R.id.activeview);
            holder.repeatIcon = (ImageView) view.findViewById(R.id.repeatview);
            holder.typeIcon = (ImageView) view.findViewById(R.id.typeview);
            view.setTag(holder);
        }
        else {
            holder = (ReminderViewHolder) view.getTag();
        }

        Reminder reminder = reminders.get(location);
        // Every date field read below comes from this reminder's due time.
        calendar.setTimeInMillis(reminder.due);
        dateText = DateFormat.getMediumDateFormat(context).format(calendar.getTime())
                + ", " +
                DateFormat.getTimeFormat(context).format(calendar.getTime());

        holder.titleView.setText(reminder.title);
        holder.dueView.setText(dateText);

        // All eight labels are built and repeatOption picks one, so only values 0 to 7 are valid,
        // and any other value throws ArrayIndexOutOfBoundsException. For label 5, a
        // DAY_OF_WEEK_IN_MONTH of 5 shows as "last" with no suffix, while 2 shows as 2 and "nd".
        // Label 7 combines the day of month, its suffix and the month name, for example 3, "rd"
        // and "March".
        holder.repeatTextView.setText(new String[]{
                context.getString(R.string.repeat_0), context.getString(R.string.repeat_1),
                context.getString(R.string.repeat_2), context.getString(R.string.repeat_3,
                getCalendarFieldName(calendar, Calendar.DAY_OF_WEEK)),
                context.getString(R.string.repeat_4, getCalendarFieldName(calendar,
                        Calendar.DAY_OF_WEEK)), context.getString(R.string.repeat_5,
                (calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 5)
                        ? "last" : calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
                (calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH) == 5) ? "" :
                        getOrdinalSuffix(calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH)),
                getCalendarFieldName(calendar, Calendar.DAY_OF_WEEK)), context.getString(R.string.repeat_6,
                calendar.get(Calendar.DAY_OF_MONTH)), context.getString(R.string.repeat_7,
                calendar.get(Calendar.DAY_OF_MONTH), getOrdinalSuffix(calendar.get(Calendar.DAY_OF_MONTH)),
                getCalendarFieldName(calendar, Calendar.MONTH))
        }[(int) reminder.repeatOption.longValue()]);

        // The theme picks the icon set. Type 0 gets the notification icon and any other type gets
        // the alarm icon.
        if (MainActivity.lightTheme) {
            // The active icon gets the restore image whatever the value of reminder.active.
            holder.activeIcon.setImageResource(R.drawable.restore_light);
            holder.repeatIcon.setImageResource(R.drawable.repeat_light);

            if (reminder.type.compareTo((long) 0) == 0) {
                holder.typeIcon.setImageResource(R.drawable.type_notif_light);
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_alarm_light);
            }
        } else {
            holder.activeIcon.setImageResource(R.drawable.restore_dark);
            holder.repeatIcon.setImageResource(R.drawable.repeat_dark);

            if (reminder.type.compareTo((long) 0) == 0) {
                holder.typeIcon.setImageResource(R.drawable.type_notif_dark);
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_alarm_dark);
            }
        }

        if (reminder.repeating) {
            holder.repeatIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
            holder.repeatIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
