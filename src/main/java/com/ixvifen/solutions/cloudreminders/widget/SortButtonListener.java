/*
 * Opens the sort-order dialog of WidgetConfigurator. A tap on a row stores it as pending through
 * SortChoiceListener; OK copies it into the selection, the static sort value and the button text;
 * Cancel only dismisses. Names and values come from two resource arrays matched by position.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.app.AlertDialog;
import android.view.View;

import com.ixvifen.solutions.cloudreminders.R;

final class SortButtonListener implements View.OnClickListener {

	private final WidgetConfigurator configurator;

	SortButtonListener(WidgetConfigurator target) {
		configurator = target;
	}

	@Override
	public final void onClick(View v) {

		// Shown to the user; the same position in sortValues is what gets saved.
		String[] sortNames = configurator.getResources().getStringArray(R.array.sort_names);
		String[] sortValues = configurator.getResources().getStringArray(R.array.sort_values);

		// OK without a tap keeps the checked row, not a row tapped in a cancelled dialog.
		configurator.pendingSortIndex = configurator.selectedSortIndex;
		AlertDialog.Builder builder = new AlertDialog.Builder(configurator);
		builder.setTitle(configurator.getString(R.string.widget_choose_sort_order));
		// The checked row starts at the last confirmed choice.
		builder.setSingleChoiceItems(sortNames,
				configurator.selectedSortIndex,
				new SortChoiceListener(configurator));

		builder.setPositiveButton(R.string.ok, new SortConfirmListener(configurator, sortValues, sortNames));
		builder.setNegativeButton(R.string.cancel, new SortCancelListener(configurator));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
