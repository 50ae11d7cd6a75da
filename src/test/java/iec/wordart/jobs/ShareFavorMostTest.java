package iec.wordart.jobs;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iec.wordart.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Share most and Favor most tabs. */
public class ShareFavorMostTest extends AppRunner {

	@Test
	public void listsFollowTheServersCountsAndEachTipShowsOnce() throws Exception {
		startMain();
		// both lists are asked at the start (after a wait of 5 s for the ad), page by page
		for (int i = 0; i < 60 && server.received("wordardlist.html").toString().split("<orderby>[23]<").length <= 6; i++) {
			// Runs the delayed main-thread work so the next page request can go out.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		waitForLoads();
		tab(4);
		assertEquals("The word arts shared most by everyone", ShadowToast.getTextOfLatestToast());
		// Highest count first, following the server's numbers.
		assertEquals(Arrays.asList("kajesj4opw102 14", "kajesj4opw103 9", "kajesj4opw101 5", "kajesj4opw104 2"),
				shown());
		tab(5);
		assertEquals("The word arts favored most by everyone", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("kajesj4opw104 11", "kajesj4opw101 9", "kajesj4opw103 6", "kajesj4opw102 2"),
				shown());
		// each tip once, also after the next start
		int toasts = ShadowToast.shownToastCount();
		tab(4);
		tab(5);
		startMain();
		tab(4);
		tab(5);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/** The pictures shown and the counts under them (padded to the widest count with en spaces). */
	List<String> shown() {
		List<String> shown = new ArrayList<String>();
		String[] lines = screen().split("\n");
		for (int i = 0; i < lines.length - 1; i++)
			if (lines[i].startsWith("  [picture "))
				shown.add(lines[i].substring(11, lines[i].length() - 1) + " " + lines[i + 1].trim().replace("\u2002", ""));
		return shown;
	}
}
