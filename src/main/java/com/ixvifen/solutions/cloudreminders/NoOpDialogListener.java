/*
 * Dialog click handler whose onClick does nothing; it stores the activity reference but changes no
 * state.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

	final MainActivity activity;

	NoOpDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {

	}

}
