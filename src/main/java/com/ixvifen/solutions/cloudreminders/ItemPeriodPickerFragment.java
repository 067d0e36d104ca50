/*
 * Shows a time picker seeded with a preset's hour and minute. On confirm it writes the new time to
 * the Dropbox store or the local store, whichever useDropbox selects. The adapter is then given
 * the new hour and minute, and the times list is reloaded from that same store.
 */
package com.ixvifen.solutions.cloudreminders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.dropbox.sync.android.DbxException;

@SuppressLint("ValidFragment")
public final class ItemPeriodPickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	int hour;
	int minute;
	String itemId;
    final MainActivity activity;

	public ItemPeriodPickerFragment(MainActivity theActivity, String aItemId, int aHour, int aMinute) {
		activity = theActivity;
		itemId = aItemId;
		hour = aHour;
		minute = aMinute;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// In the cloud branch, a DbxException from any step skips the remaining steps and goes to
		// handleDropboxError, so the adapter and the list keep the old time.
		if (activity.useDropbox) {
			try {
				MainActivity.cloudStore.findTime(itemId).setTime(Long.valueOf(hourOfDay), Long.valueOf(minute));
				activity.timesAdapter.updateTime(itemId, hourOfDay, minute);
				activity.loadCloudTimes();
			} catch (DbxException e) {
				activity.handleDropboxError(e);
			}
		} else {
			activity.localStore.updateTime(itemId, Long.valueOf(hourOfDay), Long.valueOf(minute));
			activity.timesAdapter.updateTime(itemId, hourOfDay, minute);
			activity.loadLocalTimes();
		}
	}
}
