package iec.adcrosssell;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cross-sell rules of the ads: popup counts, where a click leads, the download records. */
@RunWith(RobolectricTestRunner.class)
public class AdCrossSellTest {

	StandInServer server;
	Activity act;

	@Before
	public void start() throws Exception {
		server = StandInServer.start(80);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// the databases of an earlier test's app
		AdDataPromo.mSQL = null;
		AdCrossSell.dlrSQL = null;
		// This must follow the reset: the tests read mSQL and dlrSQL straight after, and so rely
		// on this call setting them anew.
		AdCrossSell.initIECAdPlatform(act, "TEST");
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void thePopupShowsOnTheListedTriesOnlyAndNeverOnceClicked() throws Exception {
		// ad 501 pops up at "1,10"
		SharedPreferences counts = act.getSharedPreferences("popup_show_up_count", 0);
		// The count is the number of tries so far. Each try adds one before checking it against
		// "1,10", so 9 becomes 10 and shows, and 10 becomes 11 and doesn't. A -1 (clicked) is
		// never moved on and never shows.
		assertTrue(popupAtTry(counts, 10));
		assertEquals(10, counts.getInt("501", 0));
		assertFalse(popupAtTry(counts, 11));
		assertEquals(11, counts.getInt("501", 0));
		assertFalse(popupAtTry(counts, 0));
		assertEquals(-1, counts.getInt("501", 0));
	}

	/** Shows the popup at the try (0: clicked before); whether it showed. */
	boolean popupAtTry(SharedPreferences counts, int n) throws Exception {
		// Stored one below n, so the try being made is the n-th.
		counts.edit().putInt("501", n - 1).commit();
		int asked = server.received("adpromolist.html").size();
		int shown = ShadowDialog.getShownDialogs().size();
		new AdCrossSell(act).showFullScreen(false);
		// First wait up to 5 s for the list request to reach the server, so the next wait cannot
		// end before the list has arrived.
		for (int i = 0; i < 50 && server.received("adpromolist.html").size() == asked; i++)
			Thread.sleep(100);
		// until it shows or the count moves on
		for (int i = 0; i < 80 && ShadowDialog.getShownDialogs().size() == shown
				&& counts.getInt("501", 0) == n - 1; i++) {
			Thread.sleep(100);
			// The dialog is shown from the main looper, which only runs here when idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	@Test
	public void anIconReplyAfterFiveSecondsFirstGetsTheCachedIconsOnlyAndKeepsThePopups() throws Exception {
		String[] promo = new String[21];
		promo[2] = "http://promo-server.example/project/ias/pics/ad_icon.png";
		// Each array is stored under its own first value.
		promo[0] = "501";
		promo[19] = "1";
		AdDataPromo.mSQL.updateDatas(promo[0], promo);
		promo[0] = "503_0";
		promo[19] = "0";
		AdDataPromo.mSQL.updateDatas(promo[0], promo);
		final List<String> counts = new Vector<String>();
		synchronized (server) { // the stand-in answers after six seconds
			new AdCrossSell(act).retriveCustomIcon(new IconBitListener() {
				public void onRetriveImageCount(int number, boolean isCache) {
					counts.add(number + (isCache ? " cached" : ""));
				}

				public void onRetriveImage(int index, ImageView iv, boolean isCache) {
				}
			});
			// The lock is held past the five seconds of the test name, so the reply comes late.
			Thread.sleep(6000);
		}
		// Two counts are expected: the cached one first, then the late reply's. Of the two stored
		// rows only one is counted each time, and 501 must still be stored after the late reply.
		for (int i = 0; i < 50 && counts.size() < 2; i++)
			Thread.sleep(100);
		assertEquals(Arrays.asList("1 cached", "1"), counts);
		assertNotNull(AdDataPromo.mSQL.getDataByMainPrpt("501"));
	}

	@Test
	public void aPlainUrlOpensAsItIsAndANeverBlueOneGetsAMarkcodeWhoseRecordIsSent() throws Exception {
		// installed, but with no launcher screen to open
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.stickers";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(act.getPackageManager()).installPackage(info);
		// Installed without a launcher screen and with no placeholder in the url, the url itself
		// is opened.
		AdCrossSell.downloadApp(act, "501", "com.example.stickers", "http://shop.example/s", "2", "pop_up");
		assertEquals("http://shop.example/s", next().getDataString());
		String[] promo = new String[21];
		promo[1] = "stickers";
		promo[18] = "u77";
		AdDataPromo.mSQL.updateDatas("77", promo);
		// The {markcode} in the url is replaced by a generated code that is stored as a record and
		// sent.
		AdCrossSell.downloadApp(act, "77", "com.example.stickers", "http://track.example/c?m={markcode}", "4", "pop_up");
		String url = next().getDataString();
		String markcode = url.substring(url.indexOf("m=") + 2);
		// The code has more than five characters and no brace left, so the placeholder was
		// replaced whole.
		assertTrue(url, markcode.length() > 5 && !markcode.contains("{"));
		waitFor(markcode, "s_create", AdCrossSell.SYNC_STATUS_SUCCESS);
		String sent = server.received("addown.html").get(0);
		// The sent record carries promo[1] as downcode and promo[18] as unicode, and "pop_up" is
		// sent as "popup".
		assertTrue(sent, sent.contains("<downcode>stickers</downcode><markcode>" + markcode
				+ "</markcode><unicode>u77</unicode><position>popup</position>"));
	}

	@Test
	public void startResendsTheFailedStatesOfRecordsNotYetInstalled() throws Exception {
		// appcode, unicode, adid, position, url, package, states of create, download, install, launch
		AdCrossSell.dlrSQL.updateDatas("m1", new String[] { "a", "u", "501", "popup", "url", "p", "1", "1", "2", "2" });
		AdCrossSell.dlrSQL.updateDatas("m2", new String[] { "a", "u", "501", "popup", "url", "p", "2", "0", "0", "0" });
		// The second init is what sends the stored records again.
		AdCrossSell.initIECAdPlatform(act, "TEST");
		waitFor("m1", "s_launch", AdCrossSell.SYNC_STATUS_SUCCESS);
		waitFor("m2", "s_create", AdCrossSell.SYNC_STATUS_SUCCESS);
		// m1 goes out once as an update and m2 once as a new record; nothing is sent twice.
		List<String> updates = server.received("addownupdate.html");
		assertEquals(1, updates.size());
		assertTrue(updates.get(0), updates.get(0).contains("<markcode>m1</markcode><downstatus>1</downstatus>"
				+ "<installstatus>1</installstatus><openstatus>1</openstatus>"));
		assertEquals(1, server.received("addown.html").size());
		assertTrue(server.received("addown.html").get(0).contains("<markcode>m2</markcode>"));
	}

	void waitFor(String markcode, String state, String value) throws InterruptedException {
		// Polls for up to 5 s, then asserts, so a timeout fails with the value that was read.
		for (int i = 0; i < 50 && !value.equals(AdCrossSell.dlrSQL.getDataByMainPrpt(markcode, state)); i++)
			Thread.sleep(100);
		assertEquals(value, AdCrossSell.dlrSQL.getDataByMainPrpt(markcode, state));
	}

	Intent next() {
		return shadowOf(act).getNextStartedActivity();
	}
}
