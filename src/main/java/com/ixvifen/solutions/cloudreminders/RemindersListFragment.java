/*
 * Shows the reminders from MainActivity's reminderAdapter in an expandable list whose rows fade in
 * and animate out when removed. onCreateView finds the list and empty views first;
 * onActivityCreated then wraps the shared adapter in the animation adapters and attaches the
 * result. dismissItem collapses the row and animates it away, and onDismiss removes the entries
 * from the shared adapter once the animation ends.
 */
package com.ixvifen.solutions.cloudreminders;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.ixvifen.solutions.cloudreminders.data.ExpandableReminderListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RemindersListFragment extends Fragment implements OnDismissCallback{

	public ListView listView;
	// Adapter
	public ExpandableReminderListAdapter reminders;
	public AnimateDismissAdapter animateDismissAdapter;
	public AlphaInAnimationAdapter alphaInAdapter;
	private ImageView emptyImage;

	public final void dismissItem(final int position) {
		final List<Integer> itemsToDismiss = new ArrayList<Integer>();
		itemsToDismiss.add(position);
		reminders.collapseAt(position);
		animateDismissAdapter.animateDismiss(itemsToDismiss);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Create the list adapter...
		reminders = ((MainActivity) getActivity()).reminderAdapter;
		reminders.setLimit(1);
		alphaInAdapter = new AlphaInAnimationAdapter(reminders);
		// The chain is the shared adapter, then the fade-in wrapper, then the dismiss wrapper,
		// which needs the list view and calls back onDismiss.
		animateDismissAdapter = new AnimateDismissAdapter(alphaInAdapter, this);
		animateDismissAdapter.setAbsListView(listView);
		listView.setAdapter(animateDismissAdapter);

		// Set the empty view
		if(MainActivity.lightTheme){
			emptyImage.setImageResource(R.drawable.reminders_light);
		}else{
			emptyImage.setBackgroundResource(R.drawable.reminders_dark);
		}

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not retained, so a configuration change creates a new fragment and a new adapter chain.
		setRetainInstance(false);

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rems_listview, null);
		listView = (ListView) rootView.findViewById(R.id.rems_list);

		View emptyContainer = rootView.findViewById(R.id.empty_container);
		// The empty container replaces the list whenever there are no reminders.
		listView.setEmptyView(emptyContainer);

		// Get the empty image
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);

		return rootView;
	}


	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Removing from the highest position down keeps the rest valid: for 5 and 2, removing 5
		// first leaves item 2 in place.
		for (int position : reverseSortedPositions) {
			((MainActivity) getActivity()).reminderAdapter.removeAt(position);
		}    
	}
}
