/*
 * Full-screen alarm popup for one due reminder. onCreate loads the layout, the ringtone from
 * preferences and the glow pad; onAttachedToWindow shows the window over the lock screen and
 * registers three receivers. Each onResume reads the item id, title and text from the current
 * intent, posts an ongoing notification with id 0, cancels the item's scheduled notification,
 * plays the ringtone and restarts a 60 second auto-snooze timer. When another reminder arrives
 * through onNewIntent, the earlier one becomes a normal notification and goes to
 * AutoSnoozeService. onDestroy undoes notification, sound, timer and receivers.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fima.glowpadview.GlowPadView;
import com.ixvifen.solutions.cloudreminders.reminder.AutoSnoozeService;
import com.ixvifen.solutions.cloudreminders.reminder.OnDismissReceiver;
import com.ixvifen.solutions.cloudreminders.reminder.ReminderAlarmScheduler;

public class PopupActivity extends Activity implements com.fima.glowpadview.t{

	private static int theme = android.R.style.Theme_Holo_NoActionBar;
	Long itemId;
	SharedPreferences prefs = null;

	private GlowPadView glowPad;
	private Ringtone ringtone;
	/**
	 * Set in onCreate and cleared in onDestroy; DialogActivity uses it to finish the popup after a
	 * popup snooze.
	 */
	public static PopupActivity instance = null;
	private Handler handler;
	private Runnable timeoutTask;
	private String title;
	private String text;
	private TextView titleView;
	private TextView textView;

	private PopupActionReceiver dismissReceiver;
	private PopupActionReceiver snoozeReceiver;
	private PopupActionReceiver editReceiver;

	/**
	 * Maps a colour preference name to an ARGB colour; any other name, such as "Default", gives 0.
	 */
	private static int colorFromName(final String colorName){
		int color = 0;

		if(colorName.equals("White")) color = Color.WHITE;
		else if(colorName.equals("Red")) color = Color.RED;
		else if(colorName.equals("Green")) color = Color.GREEN;
		else if(colorName.equals("Blue")) color = Color.BLUE;
		else if(colorName.equals("Yellow")) color = Color.YELLOW;
		else if(colorName.equals("Cyan")) color = Color.CYAN;
		else if(colorName.equals("Magenta")) color = Color.MAGENTA;

		return color;
	}


	/**
	 * Posts a regular notification for an item whose popup was replaced by another or left to
	 * auto-snooze. intValue keeps only the low 32 bits of the id, e.g. 4294967297 becomes 1.
	 */
	void showNotification(final Long itemID) {
		// Use the item id as notification id
		final int notificationId = itemID.intValue();
		// Get the settings
		final boolean vibrate = prefs.getBoolean("vibration_pref", true);   
		// LED Color
		final String ledColor = prefs.getString("lights_pref", "Default");

		// Is the led on?
		boolean led;
		// "Default" means no custom LED colour; any other value turns on custom lights in that
		// colour.
		if(ledColor.equals("Default")) led = false;
		else led = true;


		// Create
		final String ticker = title;
		final String contentText = text;
		final NotificationCompat.Builder notifBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.notification)
		.setAutoCancel(true)
		.setContentTitle(title)
		.setContentText(text)
		.setTicker(ticker)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

		// Four cases: vibrate with LED gives default vibration plus the chosen colour blinking 300
		// ms on and 1000 ms off; vibrate alone gives default vibration and default lights; LED
		// alone gives only the coloured blink; neither adds no defaults.
		if(vibrate && led) {
			notifBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
			notifBuilder.setLights(colorFromName(ledColor), 300, 1000);
		}
		if(vibrate && !led) {
			notifBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		}
		if(!vibrate && led){
			notifBuilder.setLights(colorFromName(ledColor), 300, 1000);
		}
		// Intent to dismiss notification
		final Intent intentDismiss = new Intent(this, OnDismissReceiver.class);            
		intentDismiss.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_dismiss");
		intentDismiss.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		// The notification id is the request code, so each item gets its own pending intents, and
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier one for the same item. Snooze and
		// edit differ in action, so they do not replace each other.
		final PendingIntent pendIntDismiss = PendingIntent.getBroadcast(this, notificationId, intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT);

		// Intent to snooze notification
		final Intent intentSnoozeNotif = new Intent(this, DialogActivity.class);            
		// The notif_snooze action tells DialogActivity not to close a popup after snoozing.
		intentSnoozeNotif.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_snooze");
		intentSnoozeNotif.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		final PendingIntent pendIntSnooze = PendingIntent.getActivity(this, notificationId, intentSnoozeNotif, PendingIntent.FLAG_UPDATE_CURRENT);
		// Intent to edit
		final Intent intentEdit = new Intent(this, MainActivity.class);            
		intentEdit.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_edit");
		intentEdit.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		// SINGLE_TOP with CLEAR_TOP brings a running MainActivity to the top of the task instead
		// of stacking a new one.
		intentEdit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final PendingIntent pendIntent = PendingIntent.getActivity(this, notificationId, intentEdit, PendingIntent.FLAG_UPDATE_CURRENT);


		notifBuilder.setContentIntent(pendIntent)
		.addAction(R.drawable.snooze, this.getString(R.string.snooze), pendIntSnooze)
		.addAction(R.drawable.dismiss, this.getString(R.string.dismiss), pendIntDismiss);            

		final NotificationManager notifMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notif = notifBuilder.build();		
		notifMgr.notify(notificationId, notif);
	}






	/**
	 * Opens MainActivity in edit mode for this item and closes the popup; onDestroy then removes
	 * the ongoing notification and stops the ringtone.
	 */
	final void openEditor() {
		final Intent openEdit = new Intent(this, MainActivity.class);
		openEdit.setAction("com.ixvifen.solutions.cloudreminders.started_from.notif_edit");
		openEdit.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		openEdit.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(openEdit);
		finish();

	}

	/**
	 * Only the item's scheduled notification is cancelled here; finish leads to onDestroy, which
	 * clears the ongoing notification, the sound and the timer.
	 */
	final void dismissReminder() {
		Toast.makeText(this, "Reminder has been dismissed", Toast.LENGTH_SHORT).show();
		new ReminderAlarmScheduler(this).cancelNotification(itemId);
		finish();
	}

	/**
	 * The popup stays open; DialogActivity finishes it once a length is chosen, because the
	 * popup_snooze action marks the request.
	 */
	final void snoozeReminder() {
		final Intent openSnooze = new Intent(this, DialogActivity.class);
		openSnooze.setAction("com.ixvifen.solutions.cloudreminders.started_from.popup_snooze");
		openSnooze.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);

		startActivity(openSnooze);
	}

	private void stopRingtone() {        
		// The isPlaying check lets this run from both onPause and onDestroy.
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

	@Override
	public final void a(final int i) {
		switch (glowPad.a(i)) {
		case R.drawable.slide_item_dismiss:
			dismissReminder();
			break;
		case R.drawable.slide_item_edit:
			openEditor();
			break;
		case R.drawable.slide_item_snooze:
			snoozeReminder();
			break;
		}
	}

	@Override
	public final void a() {
		glowPad.a();
	}

	@Override
	public void onAttachedToWindow() {
		// These flags let the popup appear over the lock screen, wake the screen and keep it on
		// while shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		//Setup the receivers
		dismissReceiver = new PopupActionReceiver(this, (byte) 0);
		snoozeReceiver = new PopupActionReceiver(this, (byte) 0);
		editReceiver = new PopupActionReceiver(this, (byte) 0);
		//And register them
		this.registerReceiver(dismissReceiver, new IntentFilter("com.ixvifen.solutions.cloudreminders.popupDismiss"));
		this.registerReceiver(snoozeReceiver, new IntentFilter("com.ixvifen.solutions.cloudreminders.popupSnooze"));
		this.registerReceiver(editReceiver, new IntentFilter("com.ixvifen.solutions.cloudreminders.popupEdit"));
	}

	/**
	 * Back is ignored, so the popup is left only through its actions.
	 */
	@Override
	public void onBackPressed (){
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Update theme
		prefs = PreferenceManager.getDefaultSharedPreferences(this);        
		// The theme is applied before super.onCreate so the window uses it.
		setTheme(theme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_to_unlock);
		instance = this;

		final Uri defAlert = Settings.System.DEFAULT_ALARM_ALERT_URI;
		// A saved alarm_pref URI is used if present; otherwise the system default alarm sound.
		final Uri alertPref = Uri.parse(prefs.getString("alarm_pref", defAlert.toString()));

		ringtone = RingtoneManager.getRingtone(getApplicationContext(), alertPref);

		glowPad = (GlowPadView) findViewById(R.id.glow_pad_view);
		glowPad.a(this);
		glowPad.b();
		titleView = (TextView) findViewById(R.id.title);
		textView = (TextView) findViewById(R.id.text);
		handler = new Handler();
		// Posted 60 seconds after each onResume and removed in onDestroy.
		timeoutTask = new AutoSnoozeRunnable(this);        
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is the ongoing notification posted in onResume.
		notificationManager.cancel(0);
		stopRingtone();
		handler.removeCallbacks(timeoutTask);
		this.unregisterReceiver(dismissReceiver);
		this.unregisterReceiver(snoozeReceiver);
		this.unregisterReceiver(editReceiver);
	}


	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		final Long oldId = getIntent().getExtras().getLong("com.ixvifen.solutions.cloudreminders.item_id");
		final Long newId = intent.getExtras().getLong("com.ixvifen.solutions.cloudreminders.item_id");

		// Only a different reminder is moved aside: with old id 7 and new id 9, item 7 gets a
		// normal notification and is passed to AutoSnoozeService; the same id again only refreshes
		// the intent.
		if (oldId.compareTo(newId) != 0) {
			showNotification(oldId);
			Intent autoSnooze = new Intent(this, AutoSnoozeService.class);
			autoSnooze.putExtra("com.ixvifen.solutions.cloudreminders.item_id", oldId);
			startService(autoSnooze);
		}
		// setIntent makes the following onResume read the new item's extras.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing silences the alarm; the next onResume plays it again.
		stopRingtone();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Extras are read on every resume, not in onCreate, so an intent delivered through
		// onNewIntent is shown.
		itemId = getIntent().getExtras().getLong("com.ixvifen.solutions.cloudreminders.item_id");
		title = getIntent().getExtras().getString("com.ixvifen.solutions.cloudreminders.title");
		text = getIntent().getExtras().getString("com.ixvifen.solutions.cloudreminders.textdate");
		titleView.setText(title);
		textView.setText(text);

		final String tickerNotif = title;
		final String contextNotif = text;
		final NotificationCompat.Builder notifBuilder =
				new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.notification)
		.setOngoing(true)
		.setContentTitle(title)
		.setContentText(contextNotif)
		.setTicker(tickerNotif);

		// Get the shared preferences
		final boolean vibrate = prefs.getBoolean("vibration_pref", true);        
		if(vibrate) {
			notifBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// Intent to dismiss notification
		final Intent intentDismiss = new Intent();            
		intentDismiss.setAction("com.ixvifen.solutions.cloudreminders.popupDismiss");
		intentDismiss.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every resume reuse the same pending
		// intents with the current item's extras.
		final PendingIntent pendIntDismiss = PendingIntent.getBroadcast(this, 0, intentDismiss, PendingIntent.FLAG_UPDATE_CURRENT);
		// Intent to open Popup            
		final Intent intentReopenPopup = new Intent(this, PopupActivity.class);
		// The content intent reopens this popup with the current extras; SINGLE_TOP delivers it to
		// the running instance through onNewIntent.
		intentReopenPopup.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);            
		intentReopenPopup.putExtra("com.ixvifen.solutions.cloudreminders.item_id", itemId);
		intentReopenPopup.putExtra("com.ixvifen.solutions.cloudreminders.title", title);
		intentReopenPopup.putExtra("com.ixvifen.solutions.cloudreminders.textdate", text);
		final PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intentReopenPopup, PendingIntent.FLAG_UPDATE_CURRENT);

		notifBuilder.setContentIntent(pendIntent)
		.addAction(R.drawable.dismiss, this.getString(R.string.dismiss), pendIntDismiss);

		final NotificationManager notifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notif = notifBuilder.build();		
		// The fixed id 0 means a later resume replaces this notification instead of adding
		// another.
		notifManager.notify(0, notif);

		// Cancel the scheduled notification for this item
		new ReminderAlarmScheduler(this).cancelNotification(itemId);

		if (ringtone != null) ringtone.play();
		// Removing before posting keeps a single pending timeout, so each resume restarts the
		// 60000 ms countdown.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, 60000);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();    
	}
}
