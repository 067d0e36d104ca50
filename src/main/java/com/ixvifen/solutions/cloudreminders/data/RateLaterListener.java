/*
 * Handles the rating dialog's "later" button: it stores 10 under the key and dismisses the dialog.
 * promptIfDue then has to count ten calls back up to 20 and prompts again on the call after that.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateLaterListener implements android.content.DialogInterface.OnClickListener {
			private final SharedPreferences preferences;
			private final String key;
			final RatePrompt prompt;

			RateLaterListener(final RatePrompt rateit, final SharedPreferences prefs, final String key) {
				prompt = rateit;
				preferences = prefs;
				this.key = key;
			}

			@Override
			public final void onClick(DialogInterface dialog, int i) {
				android.content.SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(key, 10);
				editor.commit();
				dialog.dismiss();
			}
		}
