/*
 * Shows the deleted reminders from MainActivity's deletedAdapter in a list whose rows fade in and
 * animate out when removed. onCreateView finds the list and empty views, and onActivityCreated
 * then builds the adapter chain on that list, so the list must already exist. dismissItem starts a
 * one-row removal animation, and when it ends the library calls onDismiss, which removes the
 * reminder from the shared adapter.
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

import java.util.ArrayList;
import java.util.List;

public class DeletedListFragment extends Fragment implements OnDismissCallback{

	public ListView listView;
	public AnimateDismissAdapter animateDismissAdapter;
	public AlphaInAnimationAdapter alphaInAdapter;
	private ImageView emptyImage;

	/**
	 * The position goes into a list because animateDismiss takes a collection; the data itself is
	 * only removed later, in onDismiss.
	 */
	public final void dismissItem(final int position) {    
		final List<Integer> itemsToDismiss = new ArrayList<Integer>();
		itemsToDismiss.add(position);
		animateDismissAdapter.animateDismiss(itemsToDismiss);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Create the list adapter...
		alphaInAdapter = new AlphaInAnimationAdapter(((MainActivity) getActivity()).deletedAdapter);
		// The chain is the backing adapter, then the fade-in wrapper, then the dismiss wrapper;
		// the dismiss wrapper needs the list view to animate rows and reports back to this
		// fragment.
		animateDismissAdapter = new AnimateDismissAdapter(alphaInAdapter, this);
		animateDismissAdapter.setAbsListView(listView);
		listView.setAdapter(animateDismissAdapter);

		listView.setOnItemClickListener(new DeletedListItemClickListener(this));
		
		// Set the empty view
		if(MainActivity.lightTheme){
			emptyImage.setImageResource(R.drawable.archive_light);
		}else{
			emptyImage.setBackgroundResource(R.drawable.archive_dark);
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.deleted_listview, null);
		listView = (ListView) rootView.findViewById(R.id.rems_list);

		View emptyContainer = rootView.findViewById(R.id.empty_container);
		// The empty container replaces the list whenever the adapter has no rows.
		listView.setEmptyView(emptyContainer);

		// Get the empty image
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);

		return rootView;
	}


	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Removing from the highest position down keeps the rest valid: for 5 and 2, removing 5
		// first leaves item 2 in place, while removing 2 first would shift the old item 5 to 4.
		for (int position : reverseSortedPositions) {
			((MainActivity) getActivity()).deletedAdapter.removeReminder(position);
		}    
	}
}
