package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateChoiceListener implements
				android.content.DialogInterface.OnClickListener {
			private final SharedPreferences preferences;
			private final String key;
			final RatePrompt prompt;

			RateChoiceListener(final RatePrompt rateit, final SharedPreferences prefs, final String s1) {
				prompt = rateit;
				preferences = prefs;
				key = s1;
			}

			/**
			 * Items 0 and 1 lead to the rating dialog. Any other item writes 21, which stops
			 * promptIfDue from ever prompting or counting again.
			 */
			@Override
			public final void onClick(DialogInterface dialog1, int i1) {
				if (i1 == 0 || i1 == 1) {
					prompt.showRateDialog();
				} else {
					android.content.SharedPreferences.Editor editor = preferences.edit();
					editor.putInt(key, 21);
					editor.commit();
					dialog1.dismiss();
				}
			}
		}
