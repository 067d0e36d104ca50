package com.ixvifen.solutions.cloudreminders;

import android.view.View;

/**
 * Click handler that takes no action; the view is ignored.
 */
final class NoOpClickListener2 implements View.OnClickListener {

	final MainActivity activity;

	NoOpClickListener2(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

	}

}
