/*
 * View click handler whose onClick takes no action and changes none of the activity's state.
 */
package com.ixvifen.solutions.cloudreminders;

import android.view.View;

final class SyncDeclineClickListener implements View.OnClickListener {

	final MainActivity activity;

	SyncDeclineClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

	}

}
