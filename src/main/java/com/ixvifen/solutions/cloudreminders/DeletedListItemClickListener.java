/*
 * Restores a deleted reminder when its row is tapped, passing the row position to the hosting
 * activity's restoreDeleted.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;
import android.widget.AdapterView;

final class DeletedListItemClickListener implements AdapterView.OnItemClickListener {
    final DeletedListFragment fragment;

    DeletedListItemClickListener(final DeletedListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast assumes the fragment is hosted by MainActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        ((MainActivity)fragment.getActivity()).restoreDeleted(position);
    }
}
