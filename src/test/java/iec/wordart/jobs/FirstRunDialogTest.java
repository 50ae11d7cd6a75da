package iec.wordart.jobs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import iec.wordart.AppRunner;
import iec.wordart.MainActivity;
import iec.wordart.SettingActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10: the first-run default-app dialog. */
public class FirstRunDialogTest extends AppRunner {

	static final String ASK = "Choose the app your word arts go to with one tap, for example LINE or WhatsApp.";

	@Test
	public void theDialogLeadsToSettingsAndShowsAtMostTwice() throws Exception {
		for (int run = 1; run <= 2; run++) {
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			stack.add(main.get());
			waitForLoads();
			assertTrue(screen().contains(ASK));
			if (find("close_btn") != null)
				tap("close_btn"); // the cross-sell popup above it
			tap("Proceed");
			assertTrue(top() instanceof SettingActivity);
			// leaves Settings without picking an app (none is installed)
			tap("setting_done_btn");
			main.pause().resume();
		}
		startMain();
		assertFalse(screen().contains(ASK));
	}
}
