package iec.wordart.elements;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iec.wordart.MainActivity;
import iec.wordart.R;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The paging of WeeklyViewLoader, which fills the Share most / Favor most lists at the start. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyViewLoaderTest {

	StandInServer server;
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(80);
		MainActivity.adFinish = true;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the server got n requests and the paging is idle again. */
	void waitFor(int n, WeeklyViewLoader loader) throws InterruptedException {
		// Up to 150 rounds of 100 ms, about 15 s; a timeout does not fail here, the assertions
		// after it do.
		for (int i = 0; i < 150 && (server.received("wordardlist.html").size() < n || loader.requestPage != loader.curPage); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	List<String> subpages() {
		List<String> pages = new ArrayList<String>();
		for (String body : server.received("wordardlist.html"))
			pages.add(body.replaceAll(".*<subpage>(\\d+)</subpage>.*", "$1"));
		return pages;
	}

	@Test
	public void onePageAtATimeUntilAnEmptyOneThenItCanStartOver() throws Exception {
		// In this order the server gives two pages and then an empty third.
		WeeklyViewLoader loader = new WeeklyViewLoader(ctx, 2);
		loader.loadTheFirstPage();
		// page 1 is out; its answer is handled on the main thread, which has not run yet
		loader.loadTheFirstPage();
		loader.loadDatasOfNextPage();
		loader.loadDatasOfPage(2);
		// While page 1 is out, the repeated first-page, next-page and page-2 calls send nothing.
		assertEquals(1, loader.requestPage);
		assertEquals(0, loader.curPage);
		waitFor(3, loader);
		// Each page is asked for only after the answer to the one before.
		assertEquals(Arrays.asList("1", "2", "3"), subpages());
		// The empty page 3 set curPage back to 0, so loading starts over at page 1.
		assertEquals(0, loader.curPage);
		loader.loadTheFirstPage();
		assertEquals(1, loader.requestPage);
	}

	@Test
	public void aRefusedPageResetsThePaging() throws Exception {
		// an order the server refuses
		WeeklyViewLoader loader = new WeeklyViewLoader(ctx, 4);
		loader.loadTheFirstPage();
		waitFor(1, loader);
		// The refused answer shows network_error and sets requestPage back to 0.
		assertEquals(ctx.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, loader.requestPage);
		loader.loadDatasOfNextPage();
		waitFor(2, loader);
		// After that reset the next page is page 1 again.
		assertEquals(Arrays.asList("1", "1"), subpages());
	}
}
