package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A Flurry ad space starts, shows, hides and stops through the Flurry stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlurryAdSpaceTest {

	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * ads is read after each step to see what the space passed on; it is never cleared, so each
	 * check looks only at this space's own adSpace.
	 */
	final h ads = h.a();

	@Test
	public void startShowHideAndStopReachTheAdManager() {
		FlurryAdSpace space = new FlurryAdSpace(context, "key", new q("banner"), new FrameLayout(context), null);
		space.start();
		assertTrue(ads.started.contains(space.adSpace));
		assertSame(space.notificationListener, ads.listeners.get("banner"));
		space.show();
		assertTrue(ads.shown.contains(space.adSpace));
		// Hiding drops the space from shown but leaves it started.
		space.hide();
		assertFalse(ads.shown.contains(space.adSpace));

		// Shown again first, so stop must clear both the shown and the started state, and drop the
		// listener kept under "banner".
		space.show();
		space.stop();
		assertFalse(ads.started.contains(space.adSpace) || ads.shown.contains(space.adSpace));
		assertFalse(ads.listeners.containsKey("banner"));
	}
}
