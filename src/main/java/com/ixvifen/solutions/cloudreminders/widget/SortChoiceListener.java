/*
 * Records the tapped row of the sort dialog as pending; nothing takes effect until the OK listener
 * copies it.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.content.DialogInterface;

final class SortChoiceListener implements DialogInterface.OnClickListener {

	final WidgetConfigurator configurator;

	SortChoiceListener(WidgetConfigurator target) {
		configurator = target;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int choice) {
		configurator.pendingSortIndex = choice;
	}
}
