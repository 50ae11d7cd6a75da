package iec.wordart.jobs;

import org.junit.Test;

import iec.wordart.AppRunner;
import iec.wordart.SettingActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first-run default-app dialog. */
public class FirstRunDialogTest extends AppRunner {

	static final String ASK = "Choose the app your word arts go to with one tap, for example LINE or WhatsApp.";

	@Test
	public void theDialogLeadsToSettingsAndShowsAtMostTwice() throws Exception {
		// The first two starts show the dialog. The third must not, even though no app was picked.
		for (int run = 1; run <= 2; run++) {
			startMain();
			assertTrue(screen().contains(ASK));
			// The popup does not show on every start, so it is closed only if present.
			if (find("close_btn") != null)
				tap("close_btn"); // the cross-sell popup above it
			tap("Proceed");
			assertTrue(top() instanceof SettingActivity);
			// leaves Settings without picking an app (none is installed)
			tap("setting_done_btn");
		}
		startMain();
		assertFalse(screen().contains(ASK));
	}
}
