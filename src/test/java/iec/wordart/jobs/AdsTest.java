package iec.wordart.jobs;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.directtap.DirectTapIcon;
import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import iec.utils.UtilsMrkt;
import iec.wordart.AppRunner;
import iec.wordart.MainActivity;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads at start. */
public class AdsTest extends AppRunner {

	/**
	 * This referrer suffix is shared by every store link. The medium value appended after it names
	 * where the click came from.
	 */
	static final String REFERRER = "&referrer=utm_source%3Diec.wordart%26utm_medium%3D";

	@Test
	public void startShowsTheBannerAndTheCrossSellPopupAndEachClickOpensTheStore() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Records four earlier starts, so the next start is the fifth and the one after it is the
		// sixth.
		app.getSharedPreferences("ad_boot", 0).edit().putInt("ad_boot", 4).commit();
		MainActivity act = startMain();
		ViewGroup banner = (ViewGroup) act.findViewById(R.id.my_adview_parent);
		// Child 0 is the house banner image; child 1 holds the ad network's view.
		assertEquals(R.drawable.iec_banner, shadowOf(((ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(((ViewGroup) banner.getChildAt(1)).getChildAt(0) instanceof AdView);

		// The popup shows after loading, so this waits up to ten rounds of loads for it.
		for (int i = 0; i < 10 && find("popup_image") == null; i++)
			waitForLoads();
		assertNotNull(find("popup_image"));
		tap("popup_image");
		assertEquals("market://details?id=com.example.stickers" + REFERRER + "pop_up", lastStarted().getDataString());

		// the 6th start shows DirectTap instead of AdMob
		MainActivity sixth = startMain();
		banner = (ViewGroup) sixth.findViewById(R.id.my_adview_parent);
		ViewGroup scroll = (ViewGroup) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
		assertTrue(scroll instanceof HorizontalScrollView && scroll.getChildAt(0) instanceof DirectTapIcon);
		// Clicking the house banner opens the store page with the bottom_banner medium.
		banner.getChildAt(0).performClick();
		waitForLoads();
		assertEquals("market://details?id=" + UtilsMrkt.iec_google_pkg_littletown + REFERRER + "bottom_banner",
				lastStarted().getDataString());
	}

	/**
	 * Returns the newest started intent after checking that it is a view intent.
	 */
	Intent lastStarted() {
		Intent in = started.get(started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		return in;
	}
}
