package iec.wordart.jobs;

import android.content.Intent;

import org.junit.Test;

import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.UtilsStorage;
import iec.wordart.AppRunner;
import iec.wordart.elements.WordArtElementImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Word art options, from a long press on a picture of the Weekly tab. */
public class WordArtOptionsTest extends AppRunner {

	static final String ART = "kajesj4opw101"; // "Good morning": shared 5 times, favored 9 on the server

	@Test
	public void longPressShowsCountsAndFavorUnfavorAndShareWork() throws Exception {
		startMain();
		// Waits at most ten load rounds for the picture of ART to be stored; if it never is,
		// picture below fails listing the names shown.
		for (int i = 0; i < 10 && !UtilsStorage.isSamplePicExist(ART); i++)
			waitForLoads();
		tab(2);
		tab(1);

		longTap(picture(ART));
		assertTrue(screen(), screen().endsWith("-- dialog:\n  Close\n  [image wordart_sharing_dialog_image]\n"
				+ "  Shared\n  5\n  Favored\n  9\n  Favor\n  Share\n"));
		tap("Favor");
		// Favor adds one to the server's 9.
		assertEquals(10, server.favTimes("101"));
		assertTrue(UtilsFavor.checkFavorName(ART));

		longTap(picture(ART));
		assertTrue(screen(), screen().contains("  Favored\n  10\n"));
		tap("Unfavor");
		assertFalse(UtilsFavor.checkFavorName(ART));
		// Unfavor only clears the local mark; the server count stays at 10.
		assertEquals(10, server.favTimes("101"));

		longTap(picture(ART));
		tap("Share");
		// The share chooser is the newest intent started.
		Intent chooser = started.get(started.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
	}

	WordArtElementImageView picture(String name) {
		for (WordArtElementImageView v : pictures())
			if (name.equals(v.mWordEle.getName()))
				return v;
		throw new AssertionError(name + " not shown in " + pictureNames());
	}
}
