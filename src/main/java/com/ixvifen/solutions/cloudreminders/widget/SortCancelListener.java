/*
 * Cancel button of the sort dialog: it only dismisses, so the confirmed index, value and button
 * label stay as they were.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.content.DialogInterface;

final class SortCancelListener implements DialogInterface.OnClickListener {

	final WidgetConfigurator configurator;

	SortCancelListener(WidgetConfigurator target) {
		configurator = target;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int choice) {
		dialog.dismiss();
	}
}
