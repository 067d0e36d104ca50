/*
 * Launches the activity named by the package's launch intent and lets the main looper settle. It
 * prints the title, due and repeat text of each row in the reminders list. It then draws the
 * window to a PNG; NATIVE graphics mode makes the drawing real, so the bitmap holds what the
 * screen shows.
 */
package com.ixvifen.solutions.cloudreminders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part only: starts the launcher activity that the manifest names under Robolectric,
 * lets it settle, prints the rows its list shows and writes the screen to target/start.png.
 * Not a test; the README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs the work the activity posted during setup before the list is read.
		shadowOf(Looper.getMainLooper()).idle();

		final ListView list = (ListView) activity.findViewById(R.id.rems_list);
		System.out.println(activity.getTitle() + ": " + list.getAdapter().getCount() + " rows");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row for each position, so rows outside the visible
			// area are printed too.
			final View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.titletextview)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.duetextview)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.repeattextview)).getText());
		}

		final View screen = activity.getWindow().getDecorView();
		// The size comes from the layout done during setup; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream throws
		// FileNotFoundException; the stream is closed on every path.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/start.png");
	}
}
