/*
 * Builds the rows of one home-screen widget's list. onDataSetChanged rebuilds the reminders list
 * from either the Dbx datastore or the device database, then sorts it by the order saved for the
 * widget. getCount and getViewAt read only that list, so a refresh has to run before rows are
 * asked for. The theme flag is set at the same refresh and colours every row, and onDestroy
 * empties the list.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.ReminderEntry;
import com.ixvifen.solutions.cloudreminders.data.ReminderEntryComparator;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of one widget: the reminders that are not deleted, from the store that preference
 * "dropboxEnabled_" picks, in the theme and sort order saved for that widget. A row's fill-in intent
 * names the reminder by its created value and the place clicked, "list" or "status".
 */
public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

	private final Context context;
	private final int appWidgetId;
	private final List<ReminderEntry> reminders = new ArrayList<ReminderEntry>();
	private boolean darkTheme;

	public WidgetListFactory(Context context, Intent intent) {
		this.context = context;
		// Without the extra the id falls back to INVALID_APPWIDGET_ID, and the theme and sort
		// order are then looked up under that id.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
	}

	/**
	 * Dropbox mode reads the datastore MainActivity holds open, or opens and closes its own.
	 */
	@Override
	public void onDataSetChanged() {
		// Each refresh appends every reminder again, so without this clear the rows would double
		// on each update.
		reminders.clear();
		darkTheme = WidgetConfigurator.getThemeName(context, appWidgetId).equals("DarkTheme");
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dropboxEnabled_", false)) {
			try {
				DbxDatastore datastore = null;
				CloudStore store = MainActivity.getCloudStore();
				// The datastore variable stays null when MainActivity's store is used, so the
				// close below only ever closes a datastore opened here.
				if (!MainActivity.isDatastoreOpen()) {
					datastore = DbxDatastore.openDefault(DbxAccountManager.getInstance(context,
							context.getString(R.string.uri_drpkey), context.getString(R.string.uri_drpsec)).getLinkedAccount());
					store = new CloudStore(datastore);
				}
				for (CloudReminder r : store.listActive()) {
					reminders.add(new ReminderEntry(r.getId(), r.getTitle(), r.getCreated(), r.getDue(), r.isActive(), r.isRepeating(), r.getRepeatOption(), r.getType()));
				}
				if (datastore != null) {
					datastore.close();
				}
			} catch (DbxException e) {
				// On a datastore failure the list keeps whatever rows were added before it,
				// possibly none, and the sort below still runs.
				e.printStackTrace();
			}
		} else {
			ReminderDatabase database = ReminderDatabase.getInstance(context);
			for (ReminderCursor r : database.listActiveReminders()) {
				reminders.add(new ReminderEntry(r.getId(), r.getTitle(), r.getCreated(), r.getDue(), r.isActive(), r.isRepeating(), r.getOptionValue(), r.getTypeValue()));
			}
			// Closed only after the loop has copied each row into a ReminderEntry.
			database.close();
		}
		// The comparator gets no adapter, since its compare reads only the two entries and the
		// key.
		Collections.sort(reminders, new ReminderEntryComparator(null, WidgetConfigurator.getSortOrder(context, appWidgetId)));
	}

	@Override
	public void onDestroy() {
		reminders.clear();
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		ReminderEntry reminder = reminders.get(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_row);
		// White text on the dark theme and black otherwise; the inactive icon follows the same
		// flag.
		int textColor = darkTheme ? Color.WHITE : Color.BLACK;
		row.setTextViewText(R.id.titletextview, reminder.getTitle());
		row.setTextColor(R.id.titletextview, textColor);
		// Due text is the medium date and the time joined by one space, the same form as the
		// in-app list row.
		row.setTextViewText(R.id.duetextview, DateFormat.getMediumDateFormat(context).format(reminder.getDue())
				+ " " + DateFormat.getTimeFormat(context).format(reminder.getDue()));
		row.setTextColor(R.id.duetextview, textColor);
		row.setImageViewResource(R.id.activeview, reminder.isActive() ? R.drawable.reminder_active
				: darkTheme ? R.drawable.reminder_inactive_dark : R.drawable.reminder_inactive_light);
		// A tap on the row reports "list" and a tap on the active icon reports "status", both
		// carrying the same created value.
		row.setOnClickFillInIntent(R.id.linecontainer, clickIntent(reminder, "list"));
		row.setOnClickFillInIntent(R.id.activeview, clickIntent(reminder, "status"));
		return row;
	}

	private static Intent clickIntent(ReminderEntry reminder, String place) {
		Intent intent = new Intent();
		// The item extra holds the created value, not the string id.
		intent.putExtra("com.ixvifen.solutions.cloudreminders.item_id", reminder.getCreated());
		intent.putExtra("com.ixvifen.solutions.cloudreminders.widget.clicked_place", place);
		return intent;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the widget host show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Every row inflates widget_row, so there is one view type.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift whenever a refresh re-sorts, so they are reported as
		// unstable.
		return false;
	}
}
