package iec.wordart.jobs;

import android.content.Intent;

import org.junit.Test;

import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.UtilsStorage;
import iec.wordart.AppRunner;
import iec.wordart.elements.WordArtElementImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Favorites tab. */
public class FavoritesTest extends AppRunner {

	/**
	 * Names of two server word arts. The last three digits are the id that server.useTimes takes.
	 */
	static final String GOOD_MORNING = "kajesj4opw101", THANK_YOU = "kajesj4opw102";

	@Test
	public void favoritesShowAndShareOnTapAndGoOneByOneUntilTheTipShows() throws Exception {
		startMain();
		// The pictures download after the start; wait up to ten rounds until both are saved.
		for (int i = 0; i < 10 && !(UtilsStorage.isSamplePicExist(GOOD_MORNING) && UtilsStorage.isSamplePicExist(THANK_YOU)); i++)
			waitForLoads();
		// Selecting another tab and back makes the list read the saved word arts again.
		tab(2);
		tab(1);
		for (String art : new String[] { GOOD_MORNING, THANK_YOU }) {
			longTap(picture(art));
			tap("Favor");
		}

		tab(3);
		assertEquals(2, pictures().size());
		// The order in Favorites is not assumed; the removed one is worked out afterwards from its
		// favor state.
		longTap(pictures().get(0));
		tap("Unfavor");
		assertEquals(1, pictures().size());
		// the one left is the one still saved; a tap shares it, counted on the server
		String kept = UtilsFavor.checkFavorName(GOOD_MORNING) ? "101" : "102";
		// Exactly one of the two must still be marked as a favorite.
		assertTrue(UtilsFavor.checkFavorName(GOOD_MORNING) != UtilsFavor.checkFavorName(THANK_YOU));
		int uses = server.useTimes(kept);
		pictures().get(0).performClick();
		waitForLoads();
		assertEquals(Intent.ACTION_CHOOSER, started.get(started.size() - 1).getAction());
		assertEquals(uses + 1, server.useTimes(kept));

		longTap(pictures().get(0));
		tap("Unfavor");
		assertEquals(0, pictures().size());
		// With none left, only the tip shows.
		assertTrue(screen(), screen().contains("Long-press a word art and tap Favor to keep it here."));
	}

	/**
	 * Finds the shown picture by word art name, and fails listing the names that are shown.
	 */
	WordArtElementImageView picture(String name) {
		for (WordArtElementImageView v : pictures())
			if (name.equals(v.mWordEle.getName()))
				return v;
		throw new AssertionError(name + " not shown in " + pictureNames());
	}
}
