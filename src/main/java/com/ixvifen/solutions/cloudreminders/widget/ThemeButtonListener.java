/*
 * Opens the widget theme dialog of WidgetConfigurator. A tap on a row stores it as pending through
 * ThemeChoiceListener; OK copies it into the selection, the static theme value and the button
 * text; Cancel only dismisses. Names and values come from two resource arrays matched by position.
 */
package com.ixvifen.solutions.cloudreminders.widget;

import android.app.AlertDialog;
import android.view.View;

import com.ixvifen.solutions.cloudreminders.R;

final class ThemeButtonListener implements View.OnClickListener {

	private final WidgetConfigurator configurator;

	ThemeButtonListener(WidgetConfigurator target) {
		configurator = target;
	}

	@Override
	public final void onClick(View v) {

		// Shown to the user; the same position in themeValues is what gets saved.
		String[] themeNames = configurator.getResources().getStringArray(R.array.theme_names);
		String[] themeValues = configurator.getResources().getStringArray(R.array.theme_values);

		// OK without a tap keeps the checked theme, not one tapped in a cancelled dialog.
		configurator.pendingThemeIndex = configurator.selectedThemeIndex;
		AlertDialog.Builder builder = new AlertDialog.Builder(configurator);
		builder.setTitle(configurator.getString(R.string.widget_choose_theme));
		// The checked row starts at the last confirmed theme.
		builder.setSingleChoiceItems(themeNames,
				configurator.selectedThemeIndex,
				new ThemeChoiceListener(configurator));

		builder.setPositiveButton(R.string.ok, new ThemeConfirmListener(configurator, themeValues, themeNames));
		builder.setNegativeButton(R.string.cancel, new ThemeCancelListener(configurator));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
