package iec.wordart.jobs;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.AppRunner;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trending wishes. */
public class TrendingTest extends AppRunner {

	@Test
	public void wishesShowRankedAndALikeIsSentOnce() throws Exception {
		startMain();
		// Waits up to ten rounds until the wish list has been asked of the server.
		for (int i = 0; i < 10 && server.received("wordardwishinglist.html").isEmpty(); i++)
			waitForLoads();
		tab(6);
		// Ranked by likes, each row shows its rank, the wish and a Like button.
		assertTrue(screen(), screen().contains("  1.\n  Cats\n  [Like]\n  2.\n  Happy new year\n  [Like]\n  3.\n  Good luck\n  [Like]\n"));

		ImageView like = (ImageView) ((View) find("Happy new year").getParent()).findViewById(R.id.wordart_trending_list_item_like);
		assertEquals(R.drawable.button_like_off, shadowOf(like.getDrawable()).getCreatedFromResId());
		like.performClick();
		waitForLoads();
		// The server counts this like, raising the wish to 4.
		assertEquals(4, server.wishCount("Happy new year"));
		assertEquals("Thanks for your like!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());

		// A second like is refused: the server count stays at 4 and a toast says so.
		like.performClick();
		waitForLoads();
		assertEquals(4, server.wishCount("Happy new year"));
		assertEquals("You already liked this wish.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wishesLoadedAgainOnTheNextStartShowOnce() throws Exception {
		startMain();
		// Destroys the first main screen so that the next start loads the wishes again.
		stack.remove(0).pause().stop().destroy();
		startMain();
		for (int i = 0; i < 10 && server.received("wordardwishinglist.html").size() < 2; i++)
			waitForLoads();
		tab(6);
		// Three wishes and no fourth rank: the second load must not add the wishes twice.
		assertTrue(screen(), screen().contains("  3.\n  Good luck\n") && !screen().contains("  4."));
	}
}
