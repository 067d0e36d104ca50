/*
 * Dialog click handler that takes no action: onClick ignores its arguments and leaves the
 * activity's state as it is.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class RepeatChoiceCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	RepeatChoiceCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {

	}

}
