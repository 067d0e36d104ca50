/*
 * Fragment that shows the activity's timesAdapter in a list, with long-click and click handlers
 * attached once the host activity exists.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * List of preset times whose adapter and click handlers are wired in onActivityCreated, after
 * onCreateView has set listView.
 */
public class TimesListFragment extends Fragment {
    /**
     * Null until onCreateView runs.
     */
    public ListView listView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnItemLongClickListener(new TimesListLongClickListener(this));
        // The cast assumes a MainActivity host; the adapter is taken from that activity rather
        // than built here.
        listView.setAdapter(((MainActivity) getActivity()).timesAdapter);
        listView.setOnItemClickListener(new TimesListItemClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and returned, so the platform attaches it to the container.
        View view = inflater.inflate(R.layout.rems_listview, null);
        listView = (ListView) view.findViewById(R.id.rems_list);
        return view;
    }
}
