/*
 * Draws widget instances and handles their taps. updateWidget reads one instance's saved theme and
 * sort order, picks a layout, points the header and the new-reminder button at MainActivity, binds
 * the list to WidgetService and sets a broadcast template for list rows. Row taps return to
 * onReceive as the click action with an item id and a "clicked_place" extra: "list" opens
 * MainActivity on that reminder, "status" starts StatusService to toggle it. Other broadcasts go
 * to the base class, which dispatches updates to onUpdate.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.ixvifen.solutions.cloudreminders.MainActivity;
import com.ixvifen.solutions.cloudreminders.R;
import com.ixvifen.solutions.cloudreminders.reminder.StatusService;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Scratch values shared across calls; updateWidget overwrites them for each widget it draws.
	 */
	static int widgetCount = 0;
	static SharedPreferences prefs = null;
	static String themeName = null;
	static String sortOrder = null;
	/**
	 * A sort order matching no branch keeps the label from the previous call, or null on the
	 * first.
	 */
	static String sortLabel = null;

	static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		themeName = WidgetConfigurator.getThemeName(context, appWidgetId);
		sortOrder = WidgetConfigurator.getSortOrder(context, appWidgetId);

		if (sortOrder.equals("due")) {
			sortLabel = context.getString(R.string.due_date);
		} else if (sortOrder.equals("title")) {
			sortLabel = context.getString(R.string.title);
		} else if (sortOrder.equals("active")) {
			sortLabel = context.getString(R.string.active_first);
		}

		int layoutId;
		// Any theme other than the two named here, "LightDark" included, gets the light layout
		// with the dark bar.
		if (themeName.equals("DarkTheme")) {
			layoutId = R.layout.widget_layout_dark;
		} else if (themeName.equals("LightTheme")) {
			layoutId = R.layout.widget_layout_light;
		} else {
			layoutId = R.layout.widget_layout_light_darkbar;
		}

		// Header tap opens MainActivity with an action saying the widget bar started it.
		Intent barIntent = new Intent(Intent.ACTION_VIEW, null, context, MainActivity.class);
		barIntent
				.setAction("com.ixvifen.solutions.cloudreminders.started_from.widget_bar");
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands it the
		// intent instead of stacking a new copy.
		barIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Both activity intents share request code and component but differ in action. Intent
		// matching compares actions, so the two pending intents do not replace each other.
		PendingIntent barPending = PendingIntent.getActivity(context, appWidgetId,
				barIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent newReminderIntent = new Intent(Intent.ACTION_VIEW, null, context, MainActivity.class);
		newReminderIntent
				.setAction("com.ixvifen.solutions.cloudreminders.started_from.widget_icon");
		newReminderIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same request code as the header intent, told apart only by the action.
		PendingIntent newReminderPending = PendingIntent.getActivity(context, appWidgetId,
				newReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Intent for WidgetService, WidgetListFactory will be created
		// for this intent from WidgetService
		Intent svcIntent = new Intent(context, WidgetService.class);
		// The list factory reads the widget id from this extra.
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Give each widget's intent its own data so the intents stay distinct
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews widget = new RemoteViews(context.getPackageName(), layoutId);
		// The empty container shows in place of the list when the adapter has no rows.
		widget.setEmptyView(R.id.listwidget_list_view_id, R.id.empty_container);
		widget.setTextViewText(R.id.widgetlogotitle, context.getString(R.string.app_name));
		// Header line reads the localized "order by" text plus the label chosen above.
		widget.setTextViewText(R.id.widgetlogoaccount, context.getString(R.string.order_by) + ": "
				+ sortLabel);
		widget.setOnClickPendingIntent(R.id.newtask, newReminderPending);
		widget.setOnClickPendingIntent(R.id.widgetheaderarea, barPending);
		// The system binds WidgetService with svcIntent to fill the list rows.
		widget.setRemoteAdapter(appWidgetId, R.id.listwidget_list_view_id, svcIntent);

		// Part of main Intent, PendingIntent will be delivered
		// to onReceive in this provider class
		Intent clickIntent = new Intent(context, WidgetProvider.class);
		// onReceive acts only on this action.
		clickIntent.setAction("com.ixvifen.solutions.cloudreminders.widget.click");
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		// Same URI trick, so each widget has its own row-click pending intent.
		clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// Request code 0 is shared by all widgets; the per-widget data keeps their pending intents
		// apart, and FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
		PendingIntent pendingClickIntent = PendingIntent.getBroadcast(context, 0,
				clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the pending intent template shared by all list rows
		widget.setPendingIntentTemplate(R.id.listwidget_list_view_id,
				pendingClickIntent);

		// Pushes the new views for this instance.
		appWidgetManager.updateAppWidget(appWidgetId, widget);
		// Makes the list factory reload its data, so changes in sort order or content show.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listwidget_list_view_id);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only the row-click action is handled here; update and other widget broadcasts go to the
		// base class.
		if(intent.getAction().equals("com.ixvifen.solutions.cloudreminders.widget.click")) {
		Bundle extras = intent.getExtras();
		// getLong gives 0 when the row added no item id.
		Long id = extras.getLong("com.ixvifen.solutions.cloudreminders.item_id");
		String clickedPlace = intent.getStringExtra("com.ixvifen.solutions.cloudreminders.widget.clicked_place");

		// The clicked place picks the target; other values do nothing.
		if(clickedPlace.equals("list")) {
			Intent i = new Intent(context, MainActivity.class);
			i.setAction("com.ixvifen.solutions.cloudreminders.started_from.widget_list");
			i.putExtra("com.ixvifen.solutions.cloudreminders.item_id", id);
			// NEW_TASK is required because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (clickedPlace.equals("status")) {
			Intent i = new Intent(context, StatusService.class);
			i.putExtra("com.ixvifen.solutions.cloudreminders.item_id", id);
			// StatusService toggles the reminder and redraws the widgets itself.
			context.startService(i);
		}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each id is drawn on its own from its own saved settings.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
