package iec.wordart.jobs;

import android.content.Intent;

import org.junit.Test;

import iec.wordart.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rate prompt. */
public class RatePromptTest extends AppRunner {

	@Test
	public void theThirdStartAsksForARatingAndRateOpensTheStorePage() throws Exception {
		// The first two starts must not ask for a rating; the third does.
		startMain();
		startMain();
		assertFalse(screen().contains("Rate Word Art"));
		startMain();
		assertTrue(screen().contains("Rate Word Art"));
		// The popup may cover the prompt, so it is closed first when it shows.
		if (find("close_btn") != null)
			tap("close_btn"); // the cross-sell popup above it
		tap("Rate");
		Intent store = started.get(started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=iec.wordart", store.getDataString());
	}
}
