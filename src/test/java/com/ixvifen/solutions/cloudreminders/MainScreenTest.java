package com.ixvifen.solutions.cloudreminders;

import static com.ixvifen.solutions.cloudreminders.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.ixvifen.solutions.cloudreminders.data.ReminderCursor;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 10: the main screen on the device store. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void addStoresReminderSetsItsAlarmAndListsItInOrder() {
		final MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.add);
		final android.app.AlertDialog form = dialog();
		((EditText) form.findViewById(R.id.title_input)).setText("Dentist");
		click(form.getWindow().getDecorView(), R.id.date_button);
		click(dialog().getWindow().getDecorView(), R.id.tomorrow);
		click(form.getWindow().getDecorView(), R.id.time_button);
		click(dialog().getWindow().getDecorView(), R.id.time1);
		click(form.getWindow().getDecorView(), R.id.repeat_button);
		choose(1);
		ok();
		click(form.getWindow().getDecorView(), R.id.type_button);
		choose(1);
		ok();
		assertEquals("Daily", ((TextView) form.findViewById(R.id.repeat_button)).getText().toString());
		form.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		final List<ReminderCursor> stored = activity.localStore.listActiveReminders();
		assertEquals(1, stored.size());
		final ReminderCursor dentist = stored.get(0);
		final Calendar due = Calendar.getInstance();
		due.setTimeInMillis(dentist.getDue());
		final Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), due.get(Calendar.DAY_OF_YEAR));
		assertEquals(10, due.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, due.get(Calendar.MINUTE));
		assertTrue(dentist.isRepeating());
		assertEquals(1L, (long) dentist.getOptionValue());
		assertEquals(1L, (long) dentist.getTypeValue());
		assertEquals((long) dentist.getDue(), alarm(dentist.getCreated()));

		add(activity, "Call mum");
		assertEquals("Call mum", ((TextView) row(activity, 0).findViewById(R.id.titletextview)).getText().toString());
		assertEquals("Dentist", ((TextView) row(activity, 1).findViewById(R.id.titletextview)).getText().toString());
	}

	@Test
	public void emptyTitleStoresNothingAndSaysTitleRequired() {
		final MainActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.add);
		final EditText input = (EditText) dialog().findViewById(R.id.title_input);
		input.onEditorAction(6);
		idle();
		assertEquals(activity.getString(R.string.title_required), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.localStore.listReminders().isEmpty());
		assertEquals(0, activity.reminderAdapter.getCount());
	}
}
