/*
 * OK button of the sort dialog: commits the pending row as the selection, the static sort value
 * and the button label.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.content.DialogInterface;

final class SortConfirmListener implements DialogInterface.OnClickListener {

	final WidgetConfigurator configurator;
	private final String[] sortValues;
	private final String[] sortLabels;

	SortConfirmListener(WidgetConfigurator target, String[] values, String[] labels) {
		configurator = target;
		sortValues = values;
		sortLabels = labels;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int choice) {

		configurator.selectedSortIndex = configurator.pendingSortIndex;
		// sortValue is static, so it outlives this dialog and is what saveAndFinish stores for the
		// widget.
		WidgetConfigurator.sortValue =
				sortValues[configurator.pendingSortIndex];
		// Both arrays are indexed by the same row, e.g. row 1 takes sortValues[1] and
		// sortLabels[1]; a row past the end of either array throws.
		configurator.sortButton.setText(sortLabels[configurator.pendingSortIndex]);
	}
}
