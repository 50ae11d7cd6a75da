package iec.wordart.jobs;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import iec.wordart.AppRunner;
import iec.wordart.MainActivity;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exit and Back. */
public class ExitBackTest extends AppRunner {

	@Test
	public void backClosesTheTipThenTheFinishScreensExitClosesAndMenuExitCloses() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// past the first-run dialog, the cross-sell popup already clicked: only the update tip shows
		app.getSharedPreferences(MainActivity.sPrefName, 0).edit().putBoolean("defaultsetting_set", true).commit();
		app.getSharedPreferences("popup_show_up_count", 0).edit().putInt("501", -1).commit();
		MainActivity act = startMain();
		// The tip shows after loading; wait up to ten rounds for it.
		for (int i = 0; i < 10 && find("wishlist_tips_got_it") == null; i++)
			waitForLoads();
		assertNotNull(screen(), find("wishlist_tips_got_it"));

		// The first Back only closes the tip: no dialog opens and the activity stays.
		back();
		assertNull(find("wishlist_tips_got_it"));
		assertEquals(0, dialogs().size());
		assertFalse(act.isFinishing());

		// With nothing left open, Back asks before exiting instead of finishing at once.
		back();
		assertEquals(1, dialogs().size());
		tap("Exit");
		assertTrue(act.isFinishing());

		MainActivity second = startMain();
		// The menu's Exit finishes the activity with no dialog tap.
		assertTrue(menu(R.id.menu_exit));
		assertTrue(second.isFinishing());
	}
}
