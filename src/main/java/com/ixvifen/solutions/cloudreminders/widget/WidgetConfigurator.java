/*
 * Configuration screen shown when a widget instance is added. It styles itself from the app's
 * "theme" preference and lets the user pick a widget theme and a sort order through two dialogs
 * whose listeners write into its fields. The menu action or Back stores both choices under keys
 * ending in the widget id, redraws that widget and returns RESULT_OK; leaving any other way keeps
 * the RESULT_CANCELED set in onCreate. The static getters let WidgetProvider read the saved
 * choices for any id.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.ixvifen.solutions.cloudreminders.R;

public class WidgetConfigurator extends Activity {

	/**
	 * Stays invalid if the launch intent carries no id, which ends the activity in onCreate.
	 */
	int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Button themeButton;
	Button sortButton;
	/**
	 * Static, so a theme preference value that matches no branch keeps the value from the last
	 * run, or Theme_Holo at first.
	 */
	private static int themeResId = android.R.style.Theme_Holo;
	/**
	 * Chooses between the dark and light menu resources.
	 */
	private static boolean darkTheme = false;
	static SharedPreferences prefs = null;

	/**
	 * Static defaults overwritten by a confirmed dialog; a value picked for one widget carries
	 * into the next configurator opened in the same process.
	 */
	static String themeValue = "DarkTheme";
	static String sortValue = "due";

	/**
	 * Row indexes into the dialog arrays: the pending ones change on each tap, the selected ones
	 * only on OK.
	 */
	int pendingThemeIndex = 0;
	int selectedThemeIndex = 0;
	int pendingSortIndex = 0;
	int selectedSortIndex = 0;

	/**
	 * Reads the saved theme for one widget id from the widget preferences file, e.g. id 12 reads
	 * key "themeprefix_12"; returns "DarkTheme" when nothing was saved.
	 */
	static String getThemeName(Context context, int appWidgetId) {
		SharedPreferences prefs =
				context.getSharedPreferences("com.ixvifen.solutions.cloudreminders.widget", Context.MODE_PRIVATE);
		String themePrefs = prefs.getString(
				"themeprefix_" + appWidgetId, "DarkTheme");

		return (themePrefs);
	}

	/**
	 * Same lookup for the sort order, e.g. key "orderprefix_12", with "due" as the default.
	 */
	static String getSortOrder(Context context, int appWidgetId) {
		SharedPreferences prefs =
				context.getSharedPreferences("com.ixvifen.solutions.cloudreminders.widget", Context.MODE_PRIVATE);
		String orderPrefs = prefs.getString(
				"orderprefix_" + appWidgetId, "due");

		return (orderPrefs);
	}

	@Override
	public void onBackPressed() {
		saveAndFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The screen follows the app-wide theme preference, not the widget theme chosen here.
		String themePref = prefs.getString("theme", "DarkTheme");

		if (themePref.equals("DarkTheme")) {
			themeResId = android.R.style.Theme_Holo;
			darkTheme = true;
		} else if (themePref.equals("LightTheme")) {
			themeResId = android.R.style.Theme_Holo_Light;
			darkTheme = false;
		} else if (themePref.equals("LightDark")) {
			themeResId = android.R.style.Theme_Holo_Light_DarkActionBar;
			darkTheme = true;
		}
		// setTheme must come before super.onCreate and setContentView for the theme to reach the
		// views.
		this.setTheme(themeResId);
		super.onCreate(savedInstanceState);
		// Set first, so a finish without saving reports the configuration as cancelled.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.widget_configurator);
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getActionBar().setDisplayShowTitleEnabled(true);

		themeButton = (Button) findViewById(R.id.themeButton);
		themeButton.setOnClickListener(new ThemeButtonListener(WidgetConfigurator.this));

		sortButton = (Button) findViewById(R.id.sortButton);
		sortButton.setOnClickListener(new SortButtonListener(WidgetConfigurator.this));

		Intent launchIntent = getIntent();
		Bundle extras = launchIntent.getExtras();

		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// With no valid id there is nothing to configure; finishing keeps the cancelled result.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		// darkTheme was set in onCreate from the same preference that picked the screen theme.
		if (darkTheme) {
			inflater.inflate(R.menu.conf_menu_dark, menu);
		} else {
			inflater.inflate(R.menu.conf_menu_light, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {

		// The menu action saves and closes, like Back.
		case R.id.createit: {
			saveAndFinish();
			result = true;
			break;
		}

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Writes both choices, redraws the widget and returns its id with RESULT_OK.
	 */
	private void saveAndFinish() {

		SharedPreferences.Editor themeEditor =
				getSharedPreferences("com.ixvifen.solutions.cloudreminders.widget", Context.MODE_PRIVATE).edit();
		// Keys are a prefix plus the widget id, matching the static getters.
		themeEditor.putString("themeprefix_" + appWidgetId, themeValue);
		// commit writes synchronously, so updateWidget below already reads the new values through
		// the getters.
		themeEditor.commit();

		SharedPreferences.Editor orderEditor =
				getSharedPreferences("com.ixvifen.solutions.cloudreminders.widget", Context.MODE_PRIVATE).edit();
		orderEditor.putString("orderprefix_" + appWidgetId, sortValue);
		orderEditor.commit();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// The widget is drawn here so the chosen theme and order show as soon as this screen
		// closes.
		WidgetProvider.updateWidget(this, appWidgetManager, appWidgetId);

		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, result);

		finish();
	}
}
