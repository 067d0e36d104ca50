/*
 * Counts calls to promptIfDue in the default shared preferences and, once the stored count reaches
 * 20, shows a list dialog whose listener can go on to showRateDialog. The three listener classes
 * write back to the same key: 21 ends prompting and 10 restarts the count.
 */
package com.ixvifen.solutions.cloudreminders.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvifen.solutions.cloudreminders.R;

public final class RatePrompt {
	private String key = "rateit_";
	Activity activity;

	public RatePrompt(final Activity activity) {
		this.activity = activity;
	}

	public final void promptIfDue() {
		// 10 is the starting value when nothing is stored, so on a fresh install the eleventh call
		// is the first to prompt: calls one through ten store 11 through 20.
		int count = 10;
		final SharedPreferences.Editor editor;
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		count = preferences.getInt(key, count);
		// At 20 the count is not raised, so each call shows the dialog again until a listener
		// changes the stored value; values of 21 and above do nothing.
		if (count == 20) {
			final String rateTitle = this.activity.getString(R.string.rate_title);
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this.activity);
			builder.setTitle(rateTitle).setCancelable(false)
					.setItems(R.array.ratings, new RateChoiceListener(this, preferences, key));
			builder.create().show();
		} else if (count < 21) {
			count++;
			editor = preferences.edit();
			editor.putInt(key, count);
			editor.commit();
		}
	}

	public final void showRateDialog() {
		final String link = this.activity.getString(R.string.continue_to_rate);
		final AlertDialog.Builder builder;
		final SharedPreferences preferences;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
		builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(link)
				.setCancelable(false)
				.setPositiveButton(
						this.activity.getString(R.string.continue_to_appsbutton),
						new RateNowListener(this, preferences, key))
				.setNegativeButton(
						this.activity.getString(R.string.later),
						new RateLaterListener(this, preferences, key));
		builder.create().show();
	}
}
