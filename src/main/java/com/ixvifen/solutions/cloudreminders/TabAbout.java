/*
 * About screen with three action bar tabs; selecting a tab replaces the whole content view with
 * the matching layout, tab1, tab2 or tab3. The up button finishes the activity.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class TabAbout extends Activity implements ActionBar.TabListener {


	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// The theme is set before super.onCreate so the window uses it.
		setTheme(MainActivity.themeStyle);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1);
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		for (int x = 0; x < 3; x++) {
			final ActionBar.Tab tab = getActionBar().newTab();
			// Position 0 gets tab1_header, 1 gets tab2_header and 2 gets tab3_header.
			tab.setText((x == 0) ? R.string.tab1_header : (x == 1) ? R.string.tab2_header : R.string.tab3_header);
			tab.setTabListener(this);
			// Adding the first tab makes it the selected tab, which calls onTabSelected and sets
			// tab1 again.
			getActionBar().addTab(tab);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumed = false;
		final int id = item.getItemId();


		if(id == android.R.id.home){
			finish();
			consumed = true;

		}        
		else consumed = super.onOptionsItemSelected(item);
		return consumed;
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		// Positions outside 0 to 2 leave the current view as it is.
		if (tab.getPosition() == 0) {
			setContentView(R.layout.tab1);
		}
		else if (tab.getPosition() == 1) {
			setContentView(R.layout.tab2);
		}
		else if (tab.getPosition() == 2) {
			setContentView(R.layout.tab3);
		}
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

}
