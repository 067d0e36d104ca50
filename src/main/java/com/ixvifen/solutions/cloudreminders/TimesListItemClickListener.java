/*
 * Opens the preset time editor for the tapped row by passing its list position to the hosting
 * activity, which the cast requires to be a MainActivity.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;
import android.widget.AdapterView;

final class TimesListItemClickListener implements AdapterView.OnItemClickListener {
    final TimesListFragment fragment;

    TimesListItemClickListener(TimesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) fragment.getActivity()).editPresetTime(position);
    }
}
