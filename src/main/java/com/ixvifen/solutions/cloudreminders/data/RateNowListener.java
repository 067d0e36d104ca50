/*
 * Handles the button that goes on to rating. It stores 21 under the key, so promptIfDue never
 * prompts again, and dismisses the dialog. It then opens the URI from the uri_active string
 * resource with an ACTION_VIEW intent started from the prompt's activity.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixvifen.solutions.cloudreminders.R;

final class RateNowListener implements android.content.DialogInterface.OnClickListener {
			private final SharedPreferences preferences;
			private final String key;
			final RatePrompt prompt;

			RateNowListener(final RatePrompt rateit, final SharedPreferences prefs, final String key) {
				prompt = rateit;
				preferences = prefs;
				this.key = key;
			}

			@Override
			public final void onClick(DialogInterface dialog, int i) {
				android.content.SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(key, 21);
				editor.commit();
				dialog.dismiss();
				// If no installed activity handles this URI, startActivity throws
				// ActivityNotFoundException.
				android.content.Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse(prompt.activity.getString(R.string.uri_active)));
				prompt.activity.startActivity(intent);
			}
		}
