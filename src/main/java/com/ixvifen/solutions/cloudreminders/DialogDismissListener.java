/*
 * Button handler that closes the dialog and then finishes the DialogActivity hosting it, so one
 * press ends the whole screen.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final DialogActivity activity;

	DialogDismissListener(DialogActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
