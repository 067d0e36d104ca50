/*
 * Consumes long presses on the times list without acting on them; returning true keeps the press
 * from also counting as a normal item click.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;
import android.widget.AdapterView;

final class TimesListLongClickListener implements AdapterView.OnItemLongClickListener {
    final TimesListFragment fragment;

    TimesListLongClickListener(TimesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return true;
    }
}
