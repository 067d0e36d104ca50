/*
 * Handles a pick from the rating list dialog. The first two items open RatePrompt's follow-up
 * dialog. Any other item writes 21 under the key, which stops further prompts, because promptIfDue
 * only prompts at 20 and only counts below 21.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateChoiceListener implements
				android.content.DialogInterface.OnClickListener {
			private final SharedPreferences preferences;
			private final String key;
			final RatePrompt prompt;

			RateChoiceListener(final RatePrompt rateit, final SharedPreferences prefs, final String key) {
				prompt = rateit;
				preferences = prefs;
				this.key = key;
			}

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				if (which == 0 || which == 1) {
					prompt.showRateDialog();
				} else {
					android.content.SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(key, 21);
					editor.commit();
					dialog.dismiss();
				}
			}
		}
