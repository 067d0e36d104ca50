/*
 * Keeps the reminders shown in an expandable list, sorted by the order named in
 * MainActivity.sortOrder, and builds each row's collapsed title view and expanded button view. The
 * list is a static field, so the static lookups indexOfCreated, getReminder and findById read
 * whatever the most recently constructed adapter holds. Each update method finds a reminder by id
 * or position and changes it in place. It then re-sorts through resortKeepingExpanded when a
 * changed field is read by the current sort key, and otherwise only calls notifyDataSetChanged.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.ExpandableListItemAdapter;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public final class ExpandableReminderListAdapter extends
		ExpandableListItemAdapter {
	/**
	 * Static and shared by every instance; each constructor call replaces it with a new empty
	 * list.
	 */
	private static ArrayList<ReminderEntry> reminders = null;
	private Context context;
	/**
	 * Reused for every title row: set to the row's due time, then passed to repeatLabels.
	 */
	private Calendar calendar = Calendar.getInstance();
	private String dateText = null;

	public ExpandableReminderListAdapter(final Context context) {
		super(context, R.layout.reminder_listitem, R.id.linecontainer,
				R.id.buttonscontainer);
		this.context = context;
		reminders = new ArrayList<ReminderEntry>();
	}

	/**
	 * Returns -1 for null, zero, or a created time that no entry has. The second loop does not
	 * stop at a match, so when two entries share a created time the index of the later one is
	 * returned; indexOf matches by identity here.
	 */
	public final static int indexOfCreated(final Long created) {
		if (created == null || 0 == created) {
			return -1;
		} else {
			ReminderEntry reminder = null;
			if (!reminders.isEmpty()) {
				for (final ReminderEntry reminderCheck : reminders) {
					if (0 == reminderCheck.getCreated().compareTo(created)) {
						reminder = reminderCheck;
						break;
					}
				}
			}
			if (reminder == null) {
				return -1;
			} else {
				int position = -1;
				for (final ReminderEntry reminderCheck : reminders) {
					if (0 == reminderCheck.getCreated().compareTo(
							reminder.getCreated())) {
						position = reminders.indexOf(reminderCheck);
					}
				}
				return position;
			}
		}
	}

	/**
	 * Returns the full name, such as a weekday or month name, in the default locale.
	 */
	private static String getCalendarName(final Calendar calendar,
			final int field) {
		return calendar.getDisplayName(field, Calendar.LONG,
				Locale.getDefault());
	}

	/**
	 * Records only whether some row is expanded, not which one; after sorting, the row that gets
	 * expanded is the changed reminder at its new position.
	 */
	private void resortKeepingExpanded(final ReminderEntry reminder) {
		boolean expanded = false;
		for (int x = 0; x < reminders.size(); x++) {
			if (isExpanded(x)) {
				expanded = true;
				break;
			}
		}
		// A new comparator is built on each call, so it uses the sortOrder value current at this
		// moment.
		Collections.sort(reminders, new ReminderEntryComparator(this, MainActivity.sortOrder));
		notifyDataSetChanged();
		if (expanded) {
			// ReminderEntry does not override equals, so indexOf finds this exact object.
			expand(reminders.indexOf(reminder));
		}
	}

	private static ReminderEntry findById(final String id) {
		if (!reminders.isEmpty()) {
			for (final ReminderEntry reminder : reminders) {
				if (reminder.getId().equals(id)) {
					return reminder;
				}
			}
		}
		return null;
	}

	/**
	 * A position at or past the end gives null; a negative position goes to ArrayList.get, which
	 * throws IndexOutOfBoundsException.
	 */
	public static ReminderEntry getReminder(final int position) {
		if (position >= reminders.size()) {
			return null;
		}
		return reminders.get(position);
	}

	/**
	 * 11, 12 and 13 are checked before the last digit: 12 gives "th", 22 gives "nd", 31 gives
	 * "st".
	 */
	private static String getOrdinalSuffix(final int value) {
		String suffix;
		if (value >= 11 && value <= 13) {
			suffix = "th";
		} else {
			switch (value % 10) {
			case 1:
				suffix = "st";
				break;
			case 2:
				suffix = "nd";
				break;
			case 3:
				suffix = "rd";
				break;
			default:
				suffix = "th";
				break;
			}
		}
		return suffix;
	}

	/**
	 * The eight repeat labels for a reminder due at start, in repeat option order.
	 */
	public static String[] repeatLabels(final Context context, final Calendar start) {
		// DAY_OF_WEEK_IN_MONTH counts which occurrence of its weekday the date is: the 17th is the
		// third, since (17 - 1) / 7 + 1 = 3, which fills in "3" and "rd".
		final long week = start.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		// a fifth occurrence of the weekday is shown as the last one
		return new String[] {
				context.getString(R.string.repeat_0),
				context.getString(R.string.repeat_1),
				context.getString(R.string.repeat_2),
				context.getString(R.string.repeat_3,
						getCalendarName(start, Calendar.DAY_OF_WEEK)),
				context.getString(R.string.repeat_4,
						getCalendarName(start, Calendar.DAY_OF_WEEK)),
				context.getString(R.string.repeat_5,
						week == 5 ? "last" : week,
						week == 5 ? "" : getOrdinalSuffix(start
								.get(Calendar.DAY_OF_WEEK_IN_MONTH)), getCalendarName(
								start, Calendar.DAY_OF_WEEK)),
				context.getString(R.string.repeat_6,
						start.get(Calendar.DAY_OF_MONTH)),
				context.getString(R.string.repeat_7,
						start.get(Calendar.DAY_OF_MONTH), getOrdinalSuffix(start
								.get(Calendar.DAY_OF_MONTH)), getCalendarName(
								start, Calendar.MONTH)) };
	}

	/**
	 * Sorts after each insertion and returns the new reminder's index in the sorted list, found by
	 * identity. active and repeating must not be null, because ReminderEntry unboxes them.
	 */
	public final int addReminder(final String id, final String title,
			final Long created, final Long due, final Boolean active,
			final Boolean repeating, final Long optionValue,
			final Long typeValue) {
		final ReminderEntry reminder = new ReminderEntry(id, title, created,
				due, active, repeating, optionValue, typeValue);
		ExpandableReminderListAdapter.reminders.add(reminder);
		Collections.sort(ExpandableReminderListAdapter.reminders, 
				new ReminderEntryComparator(this, MainActivity.sortOrder));
		notifyDataSetChanged();
		return ExpandableReminderListAdapter.reminders.indexOf(reminder);
	}

	/**
	 * Checks every row index and collapses each row that the base adapter reports as expanded.
	 */
	public final void collapseAll() {
		for (int x = 0; x < reminders.size(); x++) {
			if (isExpanded(x)) {
				collapse(x);
			}
		}
	}

	public final void expandAt(final int index) {
		expand(index);
	}

	/**
	 * The id must belong to a loaded reminder, because findById returns null otherwise. Only the
	 * "active" order reads the active flag, so under any other order the list only refreshes.
	 */
	public final void deactivate(final String id) {
		final ReminderEntry reminder = findById(id);
		reminder.setActive(false);
		if (MainActivity.sortOrder.equals("active")) {
			resortKeepingExpanded(reminder);
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * The comparator reads neither repeating nor the option value, so no re-sort is needed.
	 */
	public final void updateRepeat(final String id, final Boolean repeating,
			final Long optionValue) {
		final ReminderEntry reminder = findById(id);
		reminder.setRepeating(repeating);
		reminder.setOptionValue(optionValue);
		notifyDataSetChanged();
	}

	/**
	 * Re-sorts only under the "due" order; under other orders the list only refreshes.
	 */
	public final void updateDue(final String id, final Long due) {
		final ReminderEntry reminder = findById(id);
		reminder.setDue(due);
		if (MainActivity.sortOrder.equals("due")) {
			resortKeepingExpanded(reminder);
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Re-sorts under "due" or "active"; the "title" order reads none of the changed fields.
	 */
	public final void updateActiveRepeat(final String id, final Long due,
			final Boolean active, final Boolean repeating,
			final Long optionValue) {
		final ReminderEntry reminder = findById(id);
		reminder.setDue(due);
		reminder.setActive(active);
		reminder.setRepeating(repeating);
		reminder.setOptionValue(optionValue);
		if (MainActivity.sortOrder.equals("due")
				|| MainActivity.sortOrder.equals("active")) {
			resortKeepingExpanded(reminder);
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Always re-sorts, because this call may change the title, the due time and the active flag,
	 * which are the fields every sort key reads.
	 */
	public final void updateAll(final String id, final String title,
			final Long due, final Boolean active, final Boolean repeating,
			final Long optionValue, final Long typeValue) {
		final ReminderEntry reminder = findById(id);
		reminder.setTitle(title);
		reminder.setDue(due);
		reminder.setActive(active);
		reminder.setRepeating(repeating);
		reminder.setOptionValue(optionValue);
		reminder.setTypeValue(typeValue);
		resortKeepingExpanded(reminder);
	}

	/**
	 * Adds to the static list without sorting or notifying; addReminder does both.
	 */
	@Override
	public final boolean add(final Object data) {
		final ReminderEntry reminder = (ReminderEntry) data;
		return reminders.add(reminder);
	}

	public final void clearReminders() {
		reminders.clear();
		notifyDataSetChanged();
	}

	public final void collapseAt(final int index) {
		collapse(index);
	}

	public final void reactivate(final String id, final Long due) {
		final ReminderEntry reminder = findById(id);
		reminder.setDue(due);
		reminder.setActive(true);
		if (MainActivity.sortOrder.equals("due")
				|| MainActivity.sortOrder.equals("active")) {
			resortKeepingExpanded(reminder);
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike clearReminders, this empties the list without notifying the view.
	 */
	@Override
	public final void clear() {
		reminders.clear();
	}

	/**
	 * A position at or past the end is ignored. The entry is removed as an object, matched by
	 * identity.
	 */
	public final void removeAt(final int position) {
		final ReminderEntry reminder = getReminder(position);
		if (reminder != null) {
			reminders.remove(reminder);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return reminders.size();
	}

	@Override
	public final Object getItem(final int i) {
		return reminders.get(i);
	}

	/**
	 * The position doubles as the id, so a row's id changes when the list is sorted or a row is
	 * removed.
	 */
	@Override
	public final long getItemId(final int i) {
		return i;
	}

	/**
	 * The position must be in range, because getReminder returns null past the end.
	 */
	public final void toggleActive(final int position) {
		final ReminderEntry reminder = getReminder(position);
		reminder.setActive(!reminder.isActive());
		if (MainActivity.sortOrder.equals("active")) {
			resortKeepingExpanded(reminder);
		} else {
			notifyDataSetChanged();
		}
	}

	/**
	 * Inflates a new button view on each call without using convertView; only the icon set
	 * changes, following MainActivity.lightTheme.
	 */
	@Override
	public final View getContentView(final int position,
			final View convertView, final ViewGroup parent) {
		final View contentView = LayoutInflater.from(context).inflate(
				R.layout.button_listitem, parent, false);
		final ImageView edit = (ImageView) contentView
				.findViewById(R.id.edit);
		final ImageView date = (ImageView) contentView
				.findViewById(R.id.date);
		final ImageView time = (ImageView) contentView
				.findViewById(R.id.time);
		final ImageView repeat = (ImageView) contentView
				.findViewById(R.id.repeat);
		final ImageView delete = (ImageView) contentView
				.findViewById(R.id.delete);
		if (MainActivity.lightTheme) {
			edit.setImageResource(R.drawable.edit_light);
			date.setImageResource(R.drawable.calendar_light);
			time.setImageResource(R.drawable.times_light);
			repeat.setImageResource(R.drawable.repeat_light);
			delete.setImageResource(R.drawable.archive_light);
		} else {
			edit.setImageResource(R.drawable.edit_dark);
			date.setImageResource(R.drawable.calendar_dark);
			time.setImageResource(R.drawable.times_dark);
			repeat.setImageResource(R.drawable.repeat_dark);
			delete.setImageResource(R.drawable.archive_dark);
		}
		return contentView;
	}

	/**
	 * Builds the collapsed row for the reminder at position: title, due date and time in the
	 * device's formats, the repeat label, and icons for active state, type and repetition that
	 * follow the theme. A new view is inflated on each call.
	 */
	@Override
	public final View getTitleView(final int position,
			final View convertView, final ViewGroup parent) {
		final View titleView = LayoutInflater.from(context).inflate(
				R.layout.line_listitem, parent, false);
		final TextView title = (TextView) titleView
				.findViewById(R.id.titletextview);
		final TextView due = (TextView) titleView
				.findViewById(R.id.duetextview);
		final TextView repeating = (TextView) titleView
				.findViewById(R.id.repeattextview);
		final ImageView active = (ImageView) titleView
				.findViewById(R.id.activeview);
		final ImageView repeat = (ImageView) titleView
				.findViewById(R.id.repeatview);
		final ImageView type = (ImageView) titleView
				.findViewById(R.id.typeview);
		final ReminderEntry reminder = reminders.get(position);
		// getDue is unboxed here, so the reminder's due time must not be null.
		this.calendar.setTimeInMillis(reminder.getDue());
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(DateFormat.getMediumDateFormat(this.context)
				.format(this.calendar.getTime()));
		stringBuilder.append(" ");
		stringBuilder.append(DateFormat.getTimeFormat(this.context).format(
				this.calendar.getTime()));
		this.dateText = stringBuilder.toString();
		title.setText(reminder.getTitle());
		due.setText(dateText);
		final Long option = reminder.getOptionValue();
		final String[] labels = repeatLabels(this.context, this.calendar);
		// The option value indexes the eight labels, so it must be from 0 to 7; for example, 6
		// selects repeat_6, which is filled with the due date's day of month.
		repeating.setText(labels[(int) (long) option]);
		if (reminder.isActive()) {
			active.setImageResource(R.drawable.reminder_active);
		} else {
			if (MainActivity.lightTheme) {
				active.setImageResource(R.drawable.reminder_inactive_light);
			} else {
				active.setImageResource(R.drawable.reminder_inactive_dark);
			}
		}
		if (MainActivity.lightTheme) {
			repeat.setImageResource(R.drawable.repeat_light);
			// A type value of 0 shows the notification icon; any other value shows the alarm icon.
			if (0 == reminder.getTypeValue().compareTo((long) 0)) {
				type.setImageResource(R.drawable.type_notif_light);
			} else {
				type.setImageResource(R.drawable.type_alarm_light);
			}
		} else {
			repeat.setImageResource(R.drawable.repeat_dark);
			if (0 == reminder.getTypeValue().compareTo((long) 0)) {
				type.setImageResource(R.drawable.type_notif_dark);
			} else {
				type.setImageResource(R.drawable.type_alarm_dark);
			}
		}
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not they
		// repeat.
		if (reminder.isRepeating()) {
			repeat.setVisibility(View.VISIBLE);
		} else {
			repeat.setVisibility(View.INVISIBLE);
		}
		return titleView;
	}
}
