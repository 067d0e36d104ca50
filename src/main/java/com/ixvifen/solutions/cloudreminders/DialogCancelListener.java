/*
 * Finishes the DialogActivity when its dialog is cancelled, as by the back key, so no empty
 * activity is left behind.
 */
package com.ixvifen.solutions.cloudreminders;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogActivity activity;

	DialogCancelListener(DialogActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
