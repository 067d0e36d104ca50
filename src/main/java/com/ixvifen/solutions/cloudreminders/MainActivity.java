/*
 * Runs the main reminders screen and keeps its three pages (reminders, deleted and preset times)
 * filled from one of two stores: the device ReminderDatabase or, when Dropbox is enabled and an
 * account is linked, a CloudStore over a Dropbox datastore. The theme, sort order and store choice
 * come from shared preferences in onCreate, which also builds the single new-reminder form and
 * registers the receivers and preference listener that onDestroy removes. Every edit writes the
 * store first, then updates the list adapter, then sets or cancels the alarm through
 * ReminderAlarmScheduler, keyed by the reminder's created timestamp. The calendar, selectedTime
 * and selected-choice fields hold form and dialog state shared with the many listener classes, and
 * the static fields expose the preferences, datastore and cloud store to other classes.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxDatastore;
import com.dropbox.sync.android.DbxException;
import com.ixvifen.solutions.cloudreminders.data.CloudReminder;
import com.ixvifen.solutions.cloudreminders.data.CloudStore;
import com.ixvifen.solutions.cloudreminders.data.CloudTime;
import com.ixvifen.solutions.cloudreminders.data.DrawerAdapter;
import com.ixvifen.solutions.cloudreminders.data.IconListAdapter;
import com.ixvifen.solutions.cloudreminders.data.RatePrompt;
import com.ixvifen.solutions.cloudreminders.data.Reminder;
import com.ixvifen.solutions.cloudreminders.data.ReminderEntry;
import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;
import com.ixvifen.solutions.cloudreminders.data.ReminderDatabase;
import com.ixvifen.solutions.cloudreminders.data.ReminderListAdapter;
import com.ixvifen.solutions.cloudreminders.data.ExpandableReminderListAdapter;
import com.ixvifen.solutions.cloudreminders.data.TimeCursor;
import com.ixvifen.solutions.cloudreminders.data.TimeEntry;
import com.ixvifen.solutions.cloudreminders.data.TimesAdapter;
import com.ixvifen.solutions.cloudreminders.data.TryAppsDialog;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Launcher screen: a drawer with the reminders, deleted and times pages, settings and about, on the
 * device database or, in Dropbox mode, on the datastore.
 */
public class MainActivity extends Activity {

	/**
	 * Assigned in onCreate before anything else; applyTheme reads it, so applyTheme may only run
	 * after that assignment.
	 */
	static SharedPreferences preferences = null;
	/**
	 * Loaded from the "sort_order" preference in onCreate, with "due" when unset; public and
	 * static so other classes can read it.
	 */
	public static String sortOrder = "due";
	/**
	 * Set by applyTheme; true for both LightTheme and LightDark, which picks the light drawer,
	 * archive and delete icons.
	 */
	public static boolean lightTheme = false;
	/**
	 * Set by applyTheme and applied with setTheme before the layout is inflated.
	 */
	public static int themeStyle = android.R.style.Theme_Holo;
	/**
	 * Built over the datastore in openDatastore; every Dropbox branch of the store operations goes
	 * through it.
	 */
	static CloudStore cloudStore = null;
	/**
	 * Recreated in each onCreate from the key and secret string resources.
	 */
	static DbxAccountManager linker = null;
	/**
	 * Set by openDatastore and cleared in onDestroy only by the instance that opened it.
	 */
	private static DbxDatastore datastore = null;

	/**
	 * Button ids for preset times 0 to 3; preset() indexes this array with the same number it
	 * passes to timesAdapter.getEntry.
	 */
	private static final int[] PRESET_BUTTONS = {R.id.time0, R.id.time1, R.id.time2, R.id.time3};

	/**
	 * Chosen in onCreate, turned on by a successful Dropbox link in onActivityResult and turned
	 * off when opening the datastore fails; every store operation branches on it.
	 */
	boolean useDropbox = false;
	ReminderDatabase localStore;
	public ExpandableReminderListAdapter reminderAdapter;
	public ReminderListAdapter deletedAdapter;
	public TimesAdapter timesAdapter;

	/** The new reminder's due time, and the edited reminder's. */
	Calendar calendar = Calendar.getInstance();
	/** The edited reminder's due time. */
	Calendar selectedTime = Calendar.getInstance();
	/** The repeat choice: an index into the eight repeat labels. */
	int selectedIndex = 0;
	/**
	 * Derived by setSelectedIndex: true whenever the repeat index is not 0.
	 */
	boolean repeating = false;
	/**
	 * Holds the repeat index itself, widened to long; for example index 3 gives 3.
	 */
	long repeatOption = 0;
	/**
	 * Index into the type_names array; showForm reapplies it, so a new form starts with the last
	 * type chosen.
	 */
	int selectedType = 0;
	/**
	 * Seeded by showTypeChoice with the current type, the item checked when the dialog opens.
	 */
	int pendingChoice = 0;
	/**
	 * Seeded by showRepeatChoice with the checked repeat index.
	 */
	int pendingSelection = 0;
	/**
	 * Seeded in openRowAction with the reminder's current repeat option before its repeat dialog
	 * opens.
	 */
	int pendingRepeat = 0;
	/**
	 * Position of sortOrder in sort_values; indexOf gives -1 when the stored value is not in that
	 * array, and the sort dialog then opens with no item checked.
	 */
	int sortIndex = 0;
	String[] sortOrders;
	String deletedTitle;
	/**
	 * Preference key that is false until the first-start question is answered; onCreate shows that
	 * question while it is false.
	 */
	final String firstStartKey = "first_start_answered";
	/** The open choice dialog, which the choice listeners dismiss. */
	AlertDialog dialog;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private DrawerAdapter drawerAdapter;
	/**
	 * Registered as the drawer listener in onCreate, synced in onPostCreate and given the first
	 * look at every options item.
	 */
	private DrawerToggleListener drawerToggle;
	private String[] drawerItems;
	/**
	 * Set only by selectDrawerItem(0); handleIntent, openRowAction and switchActive read its list
	 * view, so they rely on that page having been created.
	 */
	RemindersListFragment remindersFragment;
	DeletedListFragment deletedFragment;
	/**
	 * Built once in onCreate around the inflated form and reused by every showForm call.
	 */
	private AlertDialog formDialog;
	private Button dateButton;
	private Button timeButton;
	private Button repeatButton;
	private Button typeButton;
	/**
	 * The datastore this instance opened; onDestroy compares it with the static one so that a
	 * destroyed screen does not close a datastore another instance opened.
	 */
	private DbxDatastore openedDatastore;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private PreferenceChangeListener preferenceListener;
	private ConnectivityReceiver connectivityReceiver;
	private ReminderUpdateReceiver updateReceiver;

	/** Theme from preference "theme": DarkTheme, LightTheme or LightDark. */
	static void applyTheme() {
		// An unset preference counts as DarkTheme.
		final String theme = preferences.getString("theme", "DarkTheme");
		lightTheme = !theme.equals("DarkTheme");
		if (theme.equals("LightTheme")) {
			themeStyle = android.R.style.Theme_Holo_Light;
		} else if (theme.equals("LightDark")) {
			themeStyle = android.R.style.Theme_Holo_Light_DarkActionBar;
		} else {
			themeStyle = android.R.style.Theme_Holo;
		}
	}

	/** True while this screen holds an open datastore, which the services then share. */
	public static Boolean isDatastoreOpen() {
		// False both before any open and after onDestroy has closed and cleared the datastore.
		return datastore != null && datastore.isOpen();
	}

	public static DbxAccountManager getAccountManager() {
		return linker;
	}

	public static DbxDatastore getDatastore() {
		return datastore;
	}

	public static CloudStore getCloudStore() {
		return cloudStore;
	}

	/** Stores a reminder due at calendar, sets its alarm under its created value and lists it. */
	static void createReminder(final MainActivity activity, final String title) {
		// The created timestamp is the reminder's key for its alarm and notification: setAlarm,
		// cancelAlarm and cancelNotification all take it.
		final Long created = System.currentTimeMillis();
		final Long due = activity.calendar.getTimeInMillis();
		final Long type = Long.valueOf(activity.selectedType);
		final String id;
		try {
			if (activity.useDropbox) {
				// due goes in twice, as the current and the initial due; the true in the active
				// slot makes the new reminder active, as the adapter row added below also is.
				id = cloudStore.insertReminder(title, created, due, due, activity.repeating, activity.repeatOption, true, false, type);
			} else {
				// The local store returns a numeric key, turned into a String so both stores hand
				// the adapter the same id type.
				id = String.valueOf(activity.localStore.insertReminder(title, created, due, due, activity.repeating, activity.repeatOption, true, false, type));
			}
		} catch (final DbxException e) {
			// A failed cloud insert shows the error and stops before any alarm is set or row is
			// added.
			activity.handleDropboxError(e);
			return;
		}
		// Scheduled only after the store write succeeded, at the due time held in calendar.
		new ReminderAlarmScheduler(activity).setAlarm(created, activity.calendar);
		activity.reminderAdapter.addReminder(id, title, created, due, true, activity.repeating, activity.repeatOption, type);
	}

	/**
	 * Both stores update a whole row, so the current values are read back and written unchanged
	 * beside the new title; the adapter row then gets the same values.
	 */
	static void renameReminder(final MainActivity activity, final String title, final String id) {
		try {
			if (activity.useDropbox) {
				final CloudReminder reminder = cloudStore.findReminder(id);
				cloudStore.updateReminder(id, title, reminder.getDue(), reminder.getInitialDue(), reminder.isRepeating(), reminder.getRepeatOption(), reminder.isActive(), reminder.getType());
				activity.reminderAdapter.updateAll(id, title, reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getRepeatOption(), reminder.getType());
			} else {
				final ReminderCursor reminder = activity.localStore.findReminder(id);
				activity.localStore.updateReminder(id, title, reminder.getDue(), reminder.getInitDue(), reminder.isRepeating(), reminder.getOptionValue(), reminder.isActive(), reminder.getTypeValue());
				activity.reminderAdapter.updateAll(id, title, reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getOptionValue(), reminder.getTypeValue());
			}
		} catch (final DbxException e) {
			activity.handleDropboxError(e);
		}
	}

	/** Archives the reminder: it moves to the Deleted page and its alarm and notification go. */
	static void deleteItem(final MainActivity activity, final int position, final String id) {
		final Long created;
		try {
			if (activity.useDropbox) {
				// The cloud record is marked deleted in place and then read, while the local
				// branch marks by id and then re-reads the row; either way the deleted page
				// receives the stored values.
				final CloudReminder reminder = cloudStore.findReminder(id);
				reminder.markDeleted();
				created = reminder.getCreated();
				activity.deletedAdapter.addReminder(id, reminder.getTitle(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getRepeatOption(), reminder.getType());
			} else {
				activity.localStore.markDeleted(id);
				final ReminderCursor reminder = activity.localStore.findReminder(id);
				created = reminder.getCreated();
				activity.deletedAdapter.addReminder(id, reminder.getTitle(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getOptionValue(), reminder.getTypeValue());
			}
		} catch (final DbxException e) {
			activity.handleDropboxError(e);
			return;
		}
		// Alarm and notification are cancelled by the created key only after the store change
		// succeeded; position is the row on the reminders page, removed last.
		final ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(activity);
		scheduler.cancelAlarm(created);
		scheduler.cancelNotification(created);
		activity.remindersFragment.dismissItem(position);
	}

	static void clearInput(final MainActivity activity, final EditText input) {
		input.setText("");
	}

	/** Type choice for the new reminder: 0 rings as a notification, 1 as the popup. */
	static void showTypeChoice(final MainActivity activity, final int type) {
		activity.pendingChoice = type;
		// Checks the item at the current type; OK and Cancel go to separate listener classes that
		// receive this activity.
		new AlertDialog.Builder(activity).setSingleChoiceItems(R.array.type_names, type, new PendingChoiceListener(activity))
				.setPositiveButton(R.string.ok, new ApplyPendingChoiceListener(activity))
				.setNegativeButton(R.string.cancel, new EmptyDialogClickListener(activity)).show();
	}

	/** Repeat choice for the new reminder, labelled for its due date. */
	static void showRepeatChoice(final MainActivity activity, final int index) {
		activity.pendingSelection = index;
		// The labels are computed from calendar, so they follow the new reminder's due date.
		new AlertDialog.Builder(activity).setSingleChoiceItems(ExpandableReminderListAdapter.repeatLabels(activity, activity.calendar), index, new PendingSelectionListener(activity))
				.setPositiveButton(R.string.ok, new ApplySelectionListener(activity))
				.setNegativeButton(R.string.cancel, new RepeatChoiceCancelListener(activity)).show();
	}

	/** Fills the three pages from the store in use. */
	static void refreshList(final MainActivity activity) {
		// Each call clears and reloads all three adapters from the same store.
		if (activity.useDropbox) {
			activity.loadCloudReminders();
			activity.loadCloudDeleted();
			activity.loadCloudTimes();
		} else {
			activity.loadLocalReminders();
			activity.loadLocalDeleted();
			activity.loadLocalTimes();
		}
	}

	static void syncNow(final MainActivity activity) {
		if (activity.useDropbox) {
			try {
				// Pulls remote changes before reloading; if syncing fails the method returns and
				// the lists keep their current contents.
				datastore.sync();
			} catch (final DbxException e) {
				activity.handleDropboxError(e);
				return;
			}
		}
		// In local mode a sync is just a reload.
		refreshList(activity);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Preferences and theme must be ready before super.onCreate and setContentView, so the
		// views are inflated with the chosen theme.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		applyTheme();
		setTheme(themeStyle);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		sortOrder = preferences.getString("sort_order", "due");
		sortOrders = getResources().getStringArray(R.array.sort_values);
		// For example, a stored "due" that sits at index 0 of sort_values gives sortIndex 0.
		sortIndex = Arrays.asList(sortOrders).indexOf(sortOrder);
		localStore = ReminderDatabase.getInstance(this);
		linker = DbxAccountManager.getInstance(getApplicationContext(), getString(R.string.uri_drpkey), getString(R.string.uri_drpsec));
		reminderAdapter = new ExpandableReminderListAdapter(this);
		deletedAdapter = new ReminderListAdapter(this);
		timesAdapter = new TimesAdapter(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerView = findViewById(R.id.drawer);
		drawerItems = getResources().getStringArray(R.array.drawer_items);
		// Five icons, one for each drawer row in the order selectDrawerItem handles them:
		// reminders, deleted, times, settings and about.
		drawerAdapter = new DrawerAdapter(this, drawerItems, lightTheme
				? new int[] {R.drawable.reminders_light, R.drawable.archive_light, R.drawable.times_light, R.drawable.edit_light, R.drawable.type_notif_light}
				: new int[] {R.drawable.reminders_dark, R.drawable.archive_dark, R.drawable.times_dark, R.drawable.edit_dark, R.drawable.type_notif_dark});
		final ListView drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new ListItemClickListener(this, (byte) 0));
		drawerToggle = new DrawerToggleListener(this, this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		findViewById(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.sync_button).setOnClickListener(new SyncNowClickListener(this));

		// Inflated with no parent because the dialog takes it as its view; the same form instance
		// stays in formDialog.
		final View form = getLayoutInflater().inflate(R.layout.new_reminder, null);
		final EditText titleInput = (EditText) form.findViewById(R.id.title_input);
		titleInput.setOnEditorActionListener(new TitleEditorActionListener(this, titleInput));
		dateButton = (Button) form.findViewById(R.id.date_button);
		timeButton = (Button) form.findViewById(R.id.time_button);
		repeatButton = (Button) form.findViewById(R.id.repeat_button);
		repeatButton.setOnClickListener(new ReloadClickListener(this));
		typeButton = (Button) form.findViewById(R.id.type_button);
		typeButton.setOnClickListener(new ApplyOptionClickListener(this));
		// Created but not shown; showForm resets the form state and shows it.
		formDialog = new AlertDialog.Builder(this).setTitle(R.string.new_reminder).setView(form)
				.setPositiveButton(R.string.set, new TitleInputConfirmListener(this, titleInput))
				.setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();

		// Dropbox mode needs both the preference and a linked account, so a preference left on for
		// an account that is no longer linked falls back to the device store.
		useDropbox = preferences.getBoolean("dropboxEnabled_", false) && linker.hasLinkedAccount();
		if (useDropbox) {
			// openDatastore reloads the pages itself, so both branches end with filled lists.
			openDatastore();
		} else {
			refreshList(this);
		}
		// Creating the reminders page here sets remindersFragment before onPostCreate handles the
		// launch intent.
		selectDrawerItem(0);

		preferenceListener = new PreferenceChangeListener(this);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
		// Listens for network changes until onDestroy unregisters it.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		updateReceiver = new ReminderUpdateReceiver(this);
		// Receives the custom updateReceived broadcasts for as long as this screen lives.
		registerReceiver(updateReceiver, new IntentFilter("com.ixvifen.solutions.cloudreminders.updateReceived"));

		// The first-start question cannot be cancelled; the rate prompt and the other-apps prompt
		// only appear on starts after it has been answered.
		if (!preferences.getBoolean(firstStartKey, false)) {
			final View question = getLayoutInflater().inflate(R.layout.first_start, null);
			final AlertDialog firstStart = new AlertDialog.Builder(this).setView(question).setCancelable(false).create();
			question.findViewById(R.id.radio1).setOnClickListener(new SyncDeclineClickListener(this));
			question.findViewById(R.id.confirm_button).setOnClickListener(
					new ReminderTypeConfirmListener(this, (RadioGroup) question.findViewById(R.id.radio_group), firstStart));
			firstStart.show();
		} else {
			new RatePrompt(this).promptIfDue();
			new TryAppsDialog(this).showContinuePrompt();
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's restored open or closed state.
		drawerToggle.syncState();
		// Runs after onCreate, so the form and the reminders page already exist when a launch
		// intent asks for them.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it and not the launching one.
		setIntent(intent);
		handleIntent(intent);
	}

	/** A notification or widget row opens its reminder expanded; the widget's icon opens the form. */
	private void handleIntent(final Intent intent) {
		// String.valueOf turns a missing action into the string "null", so the comparisons below
		// need no null check and a plain launch matches neither branch.
		final String action = String.valueOf(intent.getAction());
		if (action.equals("com.ixvifen.solutions.cloudreminders.started_from.widget_icon")) {
			showForm();
		} else if (action.equals("com.ixvifen.solutions.cloudreminders.started_from.notif_edit")
				|| action.equals("com.ixvifen.solutions.cloudreminders.started_from.widget_list")) {
			// The extra carries the reminder's created timestamp, 0 when absent; a negative index
			// means no listed reminder matched and nothing expands.
			final int position = ExpandableReminderListAdapter.indexOfCreated(intent.getLongExtra("com.ixvifen.solutions.cloudreminders.item_id", 0));
			if (position >= 0) {
				// Collapses every row first so that only the target stays expanded, then scrolls
				// the list to it.
				reminderAdapter.collapseAll();
				reminderAdapter.expandAt(position);
				remindersFragment.listView.setSelection(position);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the three registrations made in onCreate.
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(updateReceiver);
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		// A screen rebuilt for a new theme may already hold its own datastore.
		if (datastore != null && datastore == openedDatastore) {
			datastore.close();
			datastore = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The toggle consumes the home button so that it opens and closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.add) {
			showForm();
			return true;
		}
		if (item.getItemId() == R.id.sort) {
			// Opens with the current sort order checked; choosing and confirming go to separate
			// listener classes.
			new AlertDialog.Builder(this).setSingleChoiceItems(R.array.sort_names, sortIndex, new SortOrderSelectListener(this))
					.setPositiveButton(R.string.ok, new SortOrderConfirmListener(this))
					.setNegativeButton(R.string.cancel, new EmptyDialogListener(this)).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Request 4000 is the Dropbox link: Dropbox mode starts on the datastore. */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any other request, or a cancelled link, goes to the default handling and leaves the
		// store choice unchanged.
		if (requestCode == 4000 && resultCode == RESULT_OK) {
			useDropbox = true;
			// Commits synchronously so that both flags are stored before the datastore opens.
			preferences.edit().putBoolean("dropboxEnabled_", true).putBoolean("sync_checkbox", true).commit();
			openDatastore();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the datastore, saves the four default times into an empty time table, loads the pages
	 * and sets the periodic sync.
	 */
	private void openDatastore() {
		try {
			// Opens the default datastore of the linked account and records that this instance
			// owns it.
			datastore = DbxDatastore.openDefault(linker.getLinkedAccount());
			openedDatastore = datastore;
			cloudStore = new CloudStore(datastore);
			// Seeds only an empty time table, so an account's first open gets 7:00, 10:00, 17:30
			// and 19:00 as time0 to time3, the four presets the time choices read.
			if (cloudStore.isTimeTableEmpty()) {
				cloudStore.saveTime("time0", 7L, 0L);
				cloudStore.saveTime("time1", 10L, 0L);
				cloudStore.saveTime("time2", 17L, 30L);
				cloudStore.saveTime("time3", 19L, 0L);
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
			// After a failure only this instance leaves Dropbox mode; the preference stays on, and
			// the refresh below then loads the device store.
			useDropbox = false;
		}
		// Runs after both outcomes so the pages are always refilled.
		refreshList(this);
		// The interval preference is in minutes, default 15; 0 turns the periodic sync off.
		final long minutes = Long.valueOf(preferences.getString("sync_interval", "15"));
		if (useDropbox && minutes != 0) {
			// Same request code and intent on every call, so the alarm manager replaces the
			// earlier repeating alarm and does not add a second one.
			final PendingIntent sync = PendingIntent.getBroadcast(this, 1001, new Intent("com.ixvifen.solutions.cloudreminders.REFRESH_REMS"), 0);
			((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + minutes * 60 * 1000, minutes * 60 * 1000, sync);
		}
	}

	final void handleDropboxError(final DbxException e) {
		// Callers return right after it, so a failed Dropbox call only shows its message briefly.
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
	}

	final void onConnected() {
		// Regaining a connection syncs and reloads only in Dropbox mode.
		if (useDropbox) {
			syncNow(this);
		}
	}

	final void onDisconnected() {
		if (useDropbox) {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/** Drawer rows: the three pages, then Settings and About. */
	final void selectDrawerItem(final int position) {
		// Rows 3 and 4 start other screens and keep the current page and title; the drawer closes
		// in every case.
		if (position == 3) {
			startActivity(new Intent(this, Preference.class));
		} else if (position == 4) {
			startActivity(new Intent(this, TabAbout.class));
		} else {
			final Fragment page;
			if (position == 0) {
				// Each pick builds a new page, and the chained assignment keeps it for later row
				// lookups and dismissals.
				page = remindersFragment = new RemindersListFragment();
			} else if (position == 1) {
				page = deletedFragment = new DeletedListFragment();
			} else {
				page = new TimesListFragment();
			}
			getFragmentManager().beginTransaction().replace(R.id.content_frame, page).commit();
			drawerAdapter.setSelected(position);
			// The title is the drawer row's own label.
			setTitle(drawerItems[position]);
		}
		drawerLayout.closeDrawer(drawerView);
	}

	/** Restores a deleted row; it stays inactive, as the stores restore it. */
	final void restoreDeleted(final int position) {
		// position is a row of the deleted page; its id is then looked up in the store in use.
		final Reminder reminder = deletedAdapter.getReminder(position);
		try {
			if (useDropbox) {
				final CloudReminder restored = cloudStore.findReminder(reminder.id);
				// The store restores first and the row is re-read, so the reminders page shows the
				// stored values; no alarm is set here.
				restored.restore();
				reminderAdapter.addReminder(restored.getId(), restored.getTitle(), restored.getCreated(), restored.getDue(), restored.isActive(), restored.isRepeating(), restored.getRepeatOption(), restored.getType());
			} else {
				localStore.restoreReminder(reminder.id);
				final ReminderCursor restored = localStore.findReminder(reminder.id);
				reminderAdapter.addReminder(restored.getId(), restored.getTitle(), restored.getCreated(), restored.getDue(), restored.isActive(), restored.isRepeating(), restored.getOptionValue(), restored.getTypeValue());
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
			return;
		}
		// The row leaves the deleted page only after the store restore succeeded.
		deletedFragment.dismissItem(position);
	}

	/** A Times page row opens the picker for that preset time. */
	final void editPresetTime(final int position) {
		final TimeEntry entry = timesAdapter.getEntry(position);
		// Hands the preset's id, hour and minute to the picker, which is shown under the tag
		// "timePicker".
		new ItemPeriodPickerFragment(this, entry.id, entry.hour, entry.minute).show(getFragmentManager(), "timePicker");
	}

	/** New reminder from the form; an empty title stores nothing. */
	final void submitForm(final EditText input) {
		// Only a non-empty title creates a reminder and closes the form; the input is cleared
		// either way.
		if (input.getText().length() != 0) {
			createReminder(this, input.getText().toString());
			formDialog.dismiss();
		}
		clearInput(this, input);
	}

	private void showForm() {
		// Each new form starts at the current moment with no repeat, while the reminder type stays
		// the last one chosen.
		calendar = Calendar.getInstance();
		selectedIndex = 0;
		// Index 0 gives repeating false and repeatOption 0.
		setSelectedIndex(selectedIndex);
		updateRepeatLabel(selectedIndex);
		updateDateLabel();
		updateTimeLabel();
		setReminderType(selectedType);
		formDialog.show();
	}

	final void setSelectedIndex(final int index) {
		// Index 2, for example, gives selectedIndex 2, repeatOption 2 and repeating true.
		selectedIndex = index;
		repeatOption = index;
		repeating = index != 0;
	}

	final void updateRepeatLabel(final int index) {
		// Labels are rebuilt from calendar on each call, so a later date change needs this call
		// again for the label to match; index must fall inside the label array.
		repeatButton.setText(ExpandableReminderListAdapter.repeatLabels(this, calendar)[index]);
	}

	final void setReminderType(final int type) {
		selectedType = type;
		// type must be a valid index into type_names.
		typeButton.setText(getResources().getStringArray(R.array.type_names)[type]);
	}

	final void updateDateLabel() {
		// Formatted with the device's medium date format.
		dateButton.setText(DateFormat.getMediumDateFormat(this).format(calendar.getTime()));
	}

	final void updateTimeLabel() {
		// Follows the device's 12 or 24 hour setting.
		timeButton.setText(DateFormat.getTimeFormat(this).format(calendar.getTime()));
	}

	/** Takes the picked hour and minute from selectedTime into the new reminder's time. */
	final void applySelectedTime() {
		// Only hour and minute are copied, so the date stays; calendar on a Tuesday at 08:15 with
		// selectedTime at 19:00 becomes Tuesday 19:00.
		calendar.set(Calendar.HOUR_OF_DAY, selectedTime.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, selectedTime.get(Calendar.MINUTE));
		updateTimeLabel();
	}

	/** The form's date and time buttons open their choices. */
	public void openFormChoices(final View view) {
		// Any other view, here the time button, gets the time choices.
		if (view.getId() == R.id.date_button) {
			final View choices = showChoices(R.layout.date_choices, new NoOpDialogListener(this));
			choices.findViewById(R.id.today).setOnClickListener(new TodayReminderListener(this));
			choices.findViewById(R.id.tomorrow).setOnClickListener(new TomorrowReminderListener(this));
			choices.findViewById(R.id.next_week).setOnClickListener(new NextWeekReminderListener(this));
			choices.findViewById(R.id.next_month).setOnClickListener(new NextMonthReminderListener(this));
			choices.findViewById(R.id.plus_one_day).setOnClickListener(new AddOneDayListener(this));
			choices.findViewById(R.id.pick_date).setOnClickListener(new CustomDatePickerListener(this));
		} else {
			// Seeds selectedTime from the form's time so the pickers open at it.
			selectedTime.setTimeInMillis(calendar.getTimeInMillis());
			final View choices = showChoices(R.layout.time_choices, new NoOpDialogListener(this));
			// Each preset button carries the hour and minute of times entry 0 to 3, so the times
			// adapter must already hold four entries.
			preset(choices, 0).setOnClickListener(new HourMinuteApplyListener(this, timesAdapter.getEntry(0).hour, timesAdapter.getEntry(0).minute));
			preset(choices, 1).setOnClickListener(new HourMinuteConfirmListener(this, timesAdapter.getEntry(1).hour, timesAdapter.getEntry(1).minute));
			preset(choices, 2).setOnClickListener(new HourMinuteSetListener(this, timesAdapter.getEntry(2).hour, timesAdapter.getEntry(2).minute));
			preset(choices, 3).setOnClickListener(new HourMinuteUpdateListener(this, timesAdapter.getEntry(3).hour, timesAdapter.getEntry(3).minute));
			choices.findViewById(R.id.minutes_button).setOnClickListener(new NumberPickerShowListener(this));
			choices.findViewById(R.id.pick_time).setOnClickListener(new TimePickerShowListener(this));
		}
	}

	/** The buttons of an expanded reminder row: edit, date, time, repeat and delete. */
	public void openRowAction(final View view) {
		// Finds the row that holds the tapped button and its reminder.
		final int position = remindersFragment.listView.getPositionForView(view);
		final ReminderEntry reminder = ExpandableReminderListAdapter.getReminder(position);
		final String id = reminder.getId();
		final int option = reminder.getOptionValue().intValue();
		// Both calendars take the reminder's due time so that the date, time and repeat choices
		// start from it; showForm sets calendar afresh for a new reminder.
		calendar.setTimeInMillis(reminder.getDue());
		selectedTime.setTimeInMillis(reminder.getDue());
		if (view.getId() == R.id.edit) {
			final EditText input = new EditText(this);
			input.setText(reminder.getTitle());
			new AlertDialog.Builder(this).setTitle(R.string.rename).setView(input)
					.setPositiveButton(R.string.ok, new SaveTitleListener(this, input, id))
					.setNegativeButton(R.string.cancel, new CloseDialogListener(this)).show();
		} else if (view.getId() == R.id.date) {
			final View choices = showChoices(R.layout.date_choices, new NoOpDialogListener(this));
			choices.findViewById(R.id.today).setOnClickListener(new TodayClickListener(this, id));
			choices.findViewById(R.id.tomorrow).setOnClickListener(new TomorrowClickListener(this, id));
			choices.findViewById(R.id.next_week).setOnClickListener(new NextWeekClickListener(this, id));
			choices.findViewById(R.id.next_month).setOnClickListener(new NextMonthClickListener(this, id));
			choices.findViewById(R.id.plus_one_day).setOnClickListener(new PlusOneDayClickListener(this, id));
			choices.findViewById(R.id.pick_date).setOnClickListener(new DatePickerClickListener(this, id));
		} else if (view.getId() == R.id.time) {
			final View choices = showChoices(R.layout.time_choices, new NoOpDialogListener(this));
			preset(choices, 0).setOnClickListener(new ReminderAlarmListener(this, option, id, timesAdapter.getEntry(0).hour, timesAdapter.getEntry(0).minute));
			preset(choices, 1).setOnClickListener(new ReminderEditListener(this, option, id, timesAdapter.getEntry(1).hour, timesAdapter.getEntry(1).minute));
			preset(choices, 2).setOnClickListener(new ReminderSetListener(this, option, id, timesAdapter.getEntry(2).hour, timesAdapter.getEntry(2).minute));
			preset(choices, 3).setOnClickListener(new ReminderUpdateListener(this, option, id, timesAdapter.getEntry(3).hour, timesAdapter.getEntry(3).minute));
			choices.findViewById(R.id.minutes_button).setOnClickListener(new NumberPickerOpenListener(this, option, id));
			choices.findViewById(R.id.pick_time).setOnClickListener(new TimePickerOpenListener(this, option, id));
		} else if (view.getId() == R.id.repeat) {
			pendingRepeat = option;
			// The repeat labels follow the reminder's due date, and its current option starts
			// checked.
			new AlertDialog.Builder(this).setSingleChoiceItems(ExpandableReminderListAdapter.repeatLabels(this, calendar), option, new PendingOrderListener(this))
					.setPositiveButton(R.string.ok, new ApplyOrderListener(this, id))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this)).show();
		} else if (view.getId() == R.id.delete) {
			// Two choices, archive and dismiss, each with its icon; the listener gets the row
			// position and the reminder id.
			new AlertDialog.Builder(this).setAdapter(new IconListAdapter(this, getResources().getStringArray(R.array.delete_choices),
					new int[] {lightTheme ? R.drawable.archive_light : R.drawable.archive_dark, R.drawable.dismiss}), new DeleteReminderListener(this, position, id))
					.setNegativeButton(R.string.cancel, new ConfirmDismissListener(this)).show();
		}
	}

	/** A row's active icon switches the reminder off or on, with its alarm. */
	public void switchActive(final View view) {
		// Same row lookup as openRowAction.
		final int position = remindersFragment.listView.getPositionForView(view);
		final ReminderEntry reminder = ExpandableReminderListAdapter.getReminder(position);
		// The new state is the inverse of the row's current one.
		final boolean active = !reminder.isActive();
		try {
			if (useDropbox) {
				// The store changes first; the adapter and alarm change only when it succeeds.
				cloudStore.findReminder(reminder.getId()).setActive(active);
			} else {
				localStore.setActive(reminder.getId(), active);
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
			return;
		}
		reminderAdapter.toggleActive(position);
		final ReminderAlarmScheduler scheduler = new ReminderAlarmScheduler(this);
		if (active) {
			// Switching on sets the alarm again at the stored due time under the created key.
			final Calendar due = Calendar.getInstance();
			due.setTimeInMillis(reminder.getDue());
			scheduler.setAlarm(reminder.getCreated(), due);
		} else {
			// Switching off removes both the pending alarm and any shown notification.
			scheduler.cancelAlarm(reminder.getCreated());
			scheduler.cancelNotification(reminder.getCreated());
		}
	}

	private View showChoices(final int layout, final NoOpDialogListener cancel) {
		final View choices = getLayoutInflater().inflate(layout, null);
		// Kept in the dialog field so that the choice listeners can dismiss it; each call replaces
		// the earlier dialog.
		dialog = new AlertDialog.Builder(this).setView(choices).setNegativeButton(R.string.cancel, cancel).create();
		dialog.show();
		return choices;
	}

	/** Shows preset time i on its button. */
	private View preset(final View choices, final int i) {
		// Today's date with the preset's hour and minute, used only to format the button label in
		// the device's time format.
		final Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, timesAdapter.getEntry(i).hour);
		time.set(Calendar.MINUTE, timesAdapter.getEntry(i).minute);
		final Button button = (Button) choices.findViewById(PRESET_BUTTONS[i]);
		button.setText(DateFormat.getTimeFormat(this).format(time.getTime()));
		return button;
	}

	final void loadLocalReminders() {
		// Clears first, so each load replaces the rows with the store's active reminders.
		reminderAdapter.clearReminders();
		for (final ReminderCursor reminder : localStore.listActiveReminders()) {
			reminderAdapter.addReminder(reminder.getId(), reminder.getTitle(), reminder.getCreated(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getOptionValue(), reminder.getTypeValue());
		}
	}

	final void loadLocalDeleted() {
		// Clears and refills the deleted page from the device store.
		deletedAdapter.clear();
		for (final ReminderCursor reminder : localStore.listDeletedReminders()) {
			deletedAdapter.addReminder(reminder.getId(), reminder.getTitle(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getOptionValue(), reminder.getTypeValue());
		}
	}

	final void loadLocalTimes() {
		// Clears and refills the times page; the time choices read presets 0 to 3 from it.
		timesAdapter.clearEntries();
		for (final TimeCursor time : localStore.listTimes()) {
			timesAdapter.addEntry(time.getId(), time.getHour().intValue(), time.getMinute().intValue());
		}
	}

	final void loadCloudReminders() {
		// On a cloud error the list keeps only the rows added before the failure.
		reminderAdapter.clearReminders();
		try {
			for (final CloudReminder reminder : cloudStore.listActive()) {
				reminderAdapter.addReminder(reminder.getId(), reminder.getTitle(), reminder.getCreated(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getRepeatOption(), reminder.getType());
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
		}
	}

	final void loadCloudDeleted() {
		// Same clear-then-fill as the local load, with the same partial result on an error.
		deletedAdapter.clear();
		try {
			for (final CloudReminder reminder : cloudStore.listDeleted()) {
				deletedAdapter.addReminder(reminder.getId(), reminder.getTitle(), reminder.getDue(), reminder.isActive(), reminder.isRepeating(), reminder.getRepeatOption(), reminder.getType());
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
		}
	}

	final void loadCloudTimes() {
		// On an error the times adapter may hold fewer than the four presets the time choices
		// read.
		timesAdapter.clearEntries();
		try {
			for (final CloudTime time : cloudStore.listTimes()) {
				timesAdapter.addEntry(time.getId(), time.getHour().intValue(), time.getMinute().intValue());
			}
		} catch (final DbxException e) {
			handleDropboxError(e);
		}
	}
}
