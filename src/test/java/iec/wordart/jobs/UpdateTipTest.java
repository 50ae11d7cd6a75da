package iec.wordart.jobs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import iec.wordart.AppRunner;
import iec.wordart.MainActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update tip, at start once a day. */
public class UpdateTipTest extends AppRunner {

	String tip;

	@Before
	public void setUpDone() {
		// the first-run default-app setup was done on an earlier day
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.sPrefName, 0).edit()
				.putBoolean("defaultsetting_set", true).commit();
		// The expected text follows the server: 0 days gives today, 1 gives "1 day", and 3 gives
		// "in 3 days".
		int days = server.daysToNextUpdate();
		tip = days == 0 ? "New word arts today!"
				: "New word arts in " + days + (days == 1 ? " day" : " days") + ". Tell us what you wish for!";
	}

	@Test
	public void theTipTellsTheServersDaysToTheNextUpdateOnceADayAndGotItClosesIt() throws Exception {
		startMain();
		assertTrue(screen().contains(tip));
		tap("Got it");
		assertFalse(screen().contains(tip));
		// A second start on the same day must not show the tip again.
		startMain();
		assertFalse(screen().contains(tip));
	}

	@Test
	public void backClosesTheTip() throws Exception {
		startMain();
		assertTrue(screen().contains(tip));
		if (find("close_btn") != null)
			tap("close_btn"); // the cross-sell popup above it
		// Back closes the tip only; it must not ask to exit.
		back();
		assertFalse(screen().contains(tip));
		assertFalse(screen().contains("Exit?"));
	}
}
