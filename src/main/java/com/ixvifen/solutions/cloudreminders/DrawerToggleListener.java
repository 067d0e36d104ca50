/*
 * Drawer toggle that makes the activity rebuild its action bar menu whenever the drawer finishes
 * opening or closing. It uses the drawer icon and the open and close strings from resources.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggleListener extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggleListener(final MainActivity activity, final Activity hostActivity, final DrawerLayout drawer) {
        // hostActivity is given to the toggle itself, while activity receives the menu rebuild
        // calls.
        super(hostActivity, drawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(final View drawerView) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(final View drawerView) {
        activity.invalidateOptionsMenu();
    }
}
