/*
 * Settings screen built from the preferences XML, using the app's current theme, with an up button
 * in the action bar. While open it listens for preference changes and closes when sync_checkbox
 * changes while the dropboxEnabled_ flag is off. Leaving through back or up removes the listener
 * before finishing.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

public class Preference extends PreferenceActivity implements
OnSharedPreferenceChangeListener{
	
	private final String dropboxKey = "dropboxEnabled_";
	private String dropboxKeyCopy = dropboxKey;
	
	@Override
	public void onBackPressed (){
		// The listener is removed before finishing, so the closed screen gets no further changes.
		getPreferenceScreen().getSharedPreferences().
		unregisterOnSharedPreferenceChangeListener(this);
		finish();
	}
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setTheme(MainActivity.themeStyle);
		super.onCreate(savedInstanceState);
		
		
		final ActionBar action = getActionBar();
		action.setDisplayHomeAsUpEnabled(true);
		action.setHomeButtonEnabled(true);
		action.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
		// Registered after the preferences are loaded; onBackPressed and the home button remove
		// it.
		getPreferenceScreen()
		.getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = false;
		final int id = item.getItemId();


		if(id == android.R.id.home){
			getPreferenceScreen()
			.getSharedPreferences()
			.unregisterOnSharedPreferenceChangeListener(this);
			finish();
			consumed = true;

		}        
		else consumed = super.onOptionsItemSelected(item);
		return consumed;
	}
	
	

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		// Closes only when sync_checkbox changes and the dropboxEnabled_ preference is false or
		// missing; other keys are ignored.
		if((key.equals("sync_checkbox")) && !prefs.getBoolean(dropboxKeyCopy, false)){
			finish();
		}

	}    

}
