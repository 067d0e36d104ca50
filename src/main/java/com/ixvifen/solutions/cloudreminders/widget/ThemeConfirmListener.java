/*
 * OK button of the theme dialog: commits the pending row as the selection, the static theme value
 * and the button label.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.content.DialogInterface;

final class ThemeConfirmListener implements DialogInterface.OnClickListener {

	final WidgetConfigurator configurator;
	private final String[] themeValues;
	private final String[] themeLabels;

	ThemeConfirmListener(WidgetConfigurator target, String[] values, String[] labels) {
		configurator = target;
		themeValues = values;
		themeLabels = labels;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int choice) {

		configurator.selectedThemeIndex = configurator.pendingThemeIndex;
		// themeValue is static, so it outlives this dialog and is what saveAndFinish stores for
		// the widget.
		WidgetConfigurator.themeValue =
				themeValues[configurator.pendingThemeIndex];
		// Both arrays are indexed by the same row, e.g. row 2 takes themeValues[2] and
		// themeLabels[2]; a row past the end of either array throws.
		configurator.themeButton.setText(themeLabels[configurator.pendingThemeIndex]);
	}
}
