/*
 * Robolectric tests that drive the reminder app through its settings screen, reminder
 * notification, About tabs, home-screen widget and launch-count prompts, then check stored
 * preferences, database rows, alarms and started intents. Most tests build their state through the
 * private helpers at the bottom. store writes reminders keyed by created values 1000 + n,
 * configure sets up a created widget, and tap and fillIn give the two sides of a widget click.
 * Shadows record started activities and services in order, and each getNextStartedActivity or
 * getNextStartedService call takes the next one, so the tests read intents in the order they were
 * sent.
 */
package com.ixvifen.solutions.cloudreminders;

import static com.ixvifen.solutions.cloudreminders.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderService;
import com.ixvifen.solutions.cloudreminders.reminder.StatusService;
import com.ixvifen.solutions.cloudreminders.reminder.WakeReminderIntentService;
import com.ixvifen.solutions.cloudreminders.widget.WidgetConfigurator;
import com.ixvifen.solutions.cloudreminders.widget.WidgetProvider;
import com.ixvifen.solutions.cloudreminders.widget.WidgetService;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings, About, the widget and the launch-count prompts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {

	/**
	 * Extra keys shared by the rows WidgetService builds and the click intents tap makes. PLACE
	 * holds "list" for a row body and "status" for its status icon.
	 */
	private static final String ITEM = "com.ixvifen.solutions.cloudreminders.item_id";
	private static final String PLACE = "com.ixvifen.solutions.cloudreminders.widget.clicked_place";

	@Before
	public void newDatabase() {
		Ui.newDatabase();
	}

	@Test
	public void settingsHoldTheKeysReadAndAThemeChangeRestartsInThatTheme() {
		final MainActivity main = start().get();
		// Drawer position 3 is expected to start the settings screen, whose intent is then built
		// into a running Preference activity so findPreference can be called.
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(3);
		final Preference settings = Robolectric.buildActivity(Preference.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Each key is also the assertion message, so a failure names the missing preference.
		for (final String key : new String[] {"theme", "sync_checkbox", "sync_interval", "auto_snooze_pref", "ringtone_pref", "alarm_pref", "vibration_pref", "lights_pref"}) {
			assertNotNull(key, settings.findPreference(key));
		}

		((ListPreference) settings.findPreference("theme")).setValue("LightTheme");
		// ListPreference.setValue above stores the value without calling an
		// OnPreferenceChangeListener, so these checks expect the app to react to the stored change
		// itself.
		assertTrue(MainActivity.lightTheme);
		assertEquals(android.R.style.Theme_Holo_Light, MainActivity.themeStyle);
		// The settings intent was already taken from main's shadow, so the next one is the
		// restart.
		final Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// A fresh MainActivity built from the restart intent shows that the theme is applied at
		// creation and not only kept in the static field.
		assertEquals(android.R.style.Theme_Holo_Light, Robolectric.buildActivity(MainActivity.class, restart).setup().get().getThemeResId());
	}

	@Test
	public void reminderNotificationTakesTheSoundLightAndVibrationSettings() {
		final String tone = "content://media/internal/audio/media/7";
		// commit writes synchronously, so ReminderService sees these values when it runs below.
		prefs().edit().putString("ringtone_pref", tone).putString("lights_pref", "Red").putBoolean("vibration_pref", false).commit();
		final long created = store(0, "Pills", 60, false);
		WakeReminderIntentService.acquireWakeLock(context());
		Robolectric.buildIntentService(ReminderService.class, new Intent(context(), ReminderService.class).putExtra(ITEM, created)).create().handleIntent();

		// The notification is looked up under the created value cast to int, which for store(0,
		// ...) is 1000.
		final Notification n = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) created);
		assertEquals(Uri.parse(tone), n.sound);
		// The stored name "Red" must arrive as Color.RED, and vibration_pref false as a cleared
		// DEFAULT_VIBRATE bit.
		assertEquals(Color.RED, n.ledARGB);
		assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
	}

	@Test
	public void aboutShowsThreeTabsEachWithItsOwnPage() {
		final TabAbout about = Robolectric.buildActivity(TabAbout.class).setup().get();
		final ActionBar bar = about.getActionBar();
		assertEquals(3, bar.getTabCount());
		final int[] pages = {R.string.tab1_text, R.string.tab2_text, R.string.tab3_text};
		// Visiting 1, 2 and then 0 makes each selection differ from the one before it and checks
		// that going back restores page 0.
		for (final int i : new int[] {1, 2, 0}) {
			bar.selectTab(bar.getTabAt(i));
			final TextView page = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(about.getString(pages[i]), page.getText().toString());
		}
	}

	@Test
	public void configuratorSavesThemeAndOrderForItsWidget() {
		final ShadowAppWidgetManager widgets = widgets();
		// The widget starts on the dark layout. After configure picks Light, the title is expected
		// to be black, which shows a redrawn view in the saved theme.
		final int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout_dark);
		final WidgetConfigurator configurator = configure(id);
		// A configuration activity must return RESULT_OK with the id it was launched for, or the
		// host drops the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(configurator).getResultCode());
		assertEquals(id, shadowOf(configurator).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		final View widget = widgets.getViewFor(id);
		assertEquals("Order by: Title", ((TextView) widget.findViewById(R.id.widgetlogoaccount)).getText().toString());
		assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.widgetlogotitle)).getCurrentTextColor());
	}

	@Test
	public void widgetListsUndeletedRemindersInItsOrderWithTheirClicks() {
		final long water = store(0, "Water plants", 60, false);
		final long bank = store(1, "call bank", 120, false);
		// This row is stored deleted and therefore inactive, so the count below is 2, not 3.
		store(2, "Archived", 30, true);
		final int id = widgets().createWidget(WidgetProvider.class, R.layout.widget_layout_dark);
		configure(id);

		// The widget id travels in the adapter intent, the only place the factory can get it from.
		final Intent adapter = new Intent(context(), WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		final RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get().onGetViewFactory(adapter);
		// onCreate and then onDataSetChanged is the order a host calls them in, so the count is
		// read only after loading.
		rows.onCreate();
		rows.onDataSetChanged();
		assertEquals(2, rows.getCount());
		// "Water plants" is due an hour earlier, and 'W' (87) sorts before 'c' (99) when case
		// counts, yet "call bank" comes first. This matches titles sorted ascending with case
		// ignored.
		assertRow(rows.getViewAt(0), "call bank", bank);
		assertRow(rows.getViewAt(1), "Water plants", water);
	}

	@Test
	public void widgetRowOpensTheAppAtThatReminder() {
		store(0, "Early", 60, false);
		final long late = store(1, "Late", 120, false);
		prefs().edit().putBoolean("first_start_answered", true).commit();
		// The provider gets the intent a host would deliver after merging a row's fill-in, here
		// asking to open the app at reminder 1001.
		new WidgetProvider().onReceive(context(), tap(late, "list"));
		// The provider starts the activity from the application context, so the intent is read
		// from the application's shadow.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// Late (1001) is expected at position 1 and Early at 0, and only the tapped reminder is
		// expanded.
		assertFalse(main.reminderAdapter.isExpanded(0));
		assertTrue(main.reminderAdapter.isExpanded(1));
	}

	@Test
	public void widgetStatusIconSwitchesTheReminderOffAndOn() {
		final long created = store(0, "Gym", 60, false);
		final ReminderDatabase db = ReminderDatabase.getInstance(context());
		final Calendar due = Calendar.getInstance();
		due.setTimeInMillis(db.findReminderByCreated(created).getDue());
		// The alarm is set at the reminder's own due time so that the restored alarm can be
		// compared with it later.
		new ReminderAlarmScheduler(context()).setAlarm(created, due);

		// The same status intent is reused for every run below, so each run flips the current
		// state instead of setting a given one.
		new WidgetProvider().onReceive(context(), tap(created, "status"));
		final Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Each run builds a new service instance and gets a new start id, 1, 2 and then 3.
		Robolectric.buildService(StatusService.class, status).create().startCommand(0, 1);
		assertFalse(db.findReminderByCreated(created).isActive());
		// Switching off cancels the alarm, which alarm reports as -1, and switching on schedules
		// it again at the same time.
		assertEquals(-1, alarm(created));
		Robolectric.buildService(StatusService.class, status).create().startCommand(0, 2);
		assertTrue(db.findReminderByCreated(created).isActive());
		assertEquals(due.getTimeInMillis(), alarm(created));
		// getInstance still returns the instance fetched before the services ran, so all lookups
		// here go through one object.
		assertSame(db, ReminderDatabase.getInstance(context()));

		// A row deleted since the widget was drawn is found by no lookup, and nothing is switched.
		db.deleteReminder(db.findReminderByCreated(created).getId());
		// This run must finish without throwing although its lookup finds nothing.
		Robolectric.buildService(StatusService.class, status).create().startCommand(0, 3);
		assertNull(db.findReminderByCreated(created));
		db.close();
	}

	@Test
	public void ratePromptAsksOnTheEleventhLaunchAndStoresEachAnswer() {
		// At 31 the try-apps prompt showed no dialog in its own test, so only the rating prompt
		// can appear here.
		prefs().edit().putInt("tryapps_", 31).commit();
		for (int i = 0; i < 10; i++) {
			start();
		}
		// Robolectric resets ShadowDialog between tests, so null means none of the ten launches
		// showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());
		start();
		assertEquals(context().getString(R.string.rate_title), shadowOf(dialog()).getTitle().toString());
		// Item 1 followed by the negative button stores 10.
		choose(1);
		later();
		assertEquals(10, prefs().getInt("rateit_", 0));

		prefs().edit().putInt("rateit_", 20).commit();
		start();
		// With 20 stored, the next launch prompts again, and item 2 alone stores 21 with no button
		// press.
		choose(2);
		assertEquals(21, prefs().getInt("rateit_", 0));

		prefs().edit().putInt("rateit_", 20).commit();
		final MainActivity main = start().get();
		// Item 0 needs a confirming OK, then stores 21 and opens uri_active from main.
		choose(0);
		ok();
		assertEquals(21, prefs().getInt("rateit_", 0));
		assertPage(main, R.string.uri_active);
	}

	@Test
	public void tryAppsPromptAsksAtItsLaunchCountsAndStoresEachAnswer() {
		// The rating counter starts at 21, the value that the rating test's final answers store.
		prefs().edit().putInt("rateit_", 21).commit();
		for (int i = 0; i < 5; i++) {
			start();
		}
		assertNull(ShadowDialog.getLatestDialog());
		final MainActivity main = start().get();
		assertEquals(context().getString(R.string.continue_to_apps), shadowOf(dialog()).getMessage().toString());
		ok();
		assertEquals(21, prefs().getInt("tryapps_", 0));
		assertPage(main, R.string.uri_active_page);

		// The dialog count taken before the two launches at 29 shows that the first adds none.
		// After the second prompt's negative button stores 31, the following launch adds none
		// either.
		prefs().edit().putInt("tryapps_", 29).commit();
		final int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		start();
		later();
		assertEquals(31, prefs().getInt("tryapps_", 0));
		start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context());
	}

	private static ShadowAppWidgetManager widgets() {
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));
		// Recreating views on each update makes getViewFor return a view built from the latest
		// RemoteViews, so a layout changed by an update shows up.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		return widgets;
	}

	/** A stored type-0 reminder due in minutes, created at 1000 + n; returns its created value. */
	private static long store(final int n, final String title, final int minutes, final boolean deleted) {
		// The long constant keeps the multiplication in long arithmetic, so 120 minutes gives
		// 7,200,000 ms ahead of now.
		final long due = System.currentTimeMillis() + minutes * 60000L;
		final ReminderDatabase db = ReminderDatabase.getInstance(context());
		// The due time is passed twice, and the row is active exactly when it is not deleted.
		db.insertReminder(title, 1000L + n, due, due, false, 0L, !deleted, deleted, 0L);
		db.close();
		// The tests look rows up by this created value, so n must differ between the reminders of
		// one test.
		return 1000L + n;
	}

	/** Configures the widget with the Light theme and the Title order, and saves. */
	private static WidgetConfigurator configure(final int id) {
		final WidgetConfigurator configurator = Robolectric.buildActivity(WidgetConfigurator.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// In both pickers, item 1 is what the configurator test checks: the Light theme, then the
		// Title order.
		click(configurator.getWindow().getDecorView(), R.id.themeButton);
		choose(1);
		ok();
		click(configurator.getWindow().getDecorView(), R.id.sortButton);
		choose(1);
		ok();
		shadowOf(configurator).clickMenuItem(R.id.createit);
		return configurator;
	}

	private static Intent tap(final long created, final String place) {
		// Built directly as a merged row click arrives, with the click action and the ITEM and
		// PLACE extras that assertRow finds in each row's fill-in.
		return new Intent("com.ixvifen.solutions.cloudreminders.widget.click").putExtra(ITEM, created).putExtra(PLACE, place);
	}

	private static void assertRow(final RemoteViews row, final String title, final long created) {
		// Applying with a null parent inflates the row so that its title can be read.
		assertEquals(title, ((TextView) row.apply(context(), null).findViewById(R.id.titletextview)).getText().toString());
		assertEquals(created, fillIn(row, R.id.linecontainer).getLongExtra(ITEM, 0));
		assertEquals("list", fillIn(row, R.id.linecontainer).getStringExtra(PLACE));
		assertEquals(created, fillIn(row, R.id.activeview).getLongExtra(ITEM, 0));
		assertEquals("status", fillIn(row, R.id.activeview).getStringExtra(PLACE));
	}

	/** The fill-in intent that the row sets on the view with this id, as the widget host reads it. */
	private static Intent fillIn(final RemoteViews row, final int id) {
		// RemoteViews keeps its actions in the private mActions list. On newer Android levels,
		// setOnClickFillInIntent records a SetOnClickResponse whose RemoteResponse holds the
		// intent in mFillIntent, so this depends on framework internals.
		for (final Object action : (List<?>) ReflectionHelpers.getField(row, "mActions")) {
			if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (int) ReflectionHelpers.getField(action, "mViewId") == id) {
				return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
			}
		}
		// Null when no such action names this view, and assertRow then fails with a
		// NullPointerException rather than an assertion message.
		return null;
	}

	/** Taps the negative button of the latest dialog. */
	private static void later() {
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	private static void assertPage(final Activity activity, final int uri) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next page
		// opened.
		final Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse(activity.getString(uri)), page.getData());
	}
}
