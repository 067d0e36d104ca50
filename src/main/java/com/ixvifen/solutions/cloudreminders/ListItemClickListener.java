/*
 * Routes a tap on a drawer list row to selectDrawerItem, passing the row position.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    private ListItemClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte parameter is ignored; this package-visible constructor only forwards to the private
     * one.
     */
    ListItemClickListener(final MainActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        activity.selectDrawerItem(position);
    }
}
