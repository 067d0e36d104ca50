/*
 * Starts MainActivity with no first-start answer stored and checks the drawer, the reminders page
 * and the four preset times. It then answers the sync question with the second radio button, which
 * records the answer without asking to link an account.
 */
package com.ixvifen.solutions.cloudreminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher opens with the drawer and the reminders page, and asks about Dropbox once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Clears the ReminderDatabase helper so this test's application gets its own database.
	 */
	@Before
	public void newDatabase() {
		Ui.newDatabase();
	}

	@Test
	public void firstStartShowsDrawerRemindersPageAndSyncQuestion() {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		final ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The drawer has five entries, the second being "Deleted".
		assertEquals(5, drawer.getAdapter().getCount());
		assertEquals("Deleted", drawer.getAdapter().getItem(1));
		assertTrue(activity.remindersFragment.isVisible());
		assertEquals(4, activity.timesAdapter.getCount());

		final AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(question.isShowing());
		((RadioGroup) question.findViewById(R.id.radio_group)).check(R.id.radio1);
		question.findViewById(R.id.confirm_button).performClick();
		assertTrue(MainActivity.preferences.getBoolean(activity.firstStartKey, false));
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}
}
