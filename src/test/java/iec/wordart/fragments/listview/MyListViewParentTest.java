package iec.wordart.fragments.listview;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.MainActivity;
import iec.wordart.R;
import iec.wordart.fragments.weekly.WeeklyListView;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paging of the lists (MyListViewParent), run through the Weekly list view. */
@RunWith(RobolectricTestRunner.class)
public class MyListViewParentTest {

	StandInServer server;
	Activity act;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(80);
		MainActivity.adFinish = true;
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	WeeklyListView list(int orderby) {
		WeeklyListView list = new WeeklyListView(act);
		// In order 3 the server gives two pages and an empty third; order 4 is refused.
		list.orderBy(orderby);
		// Handler() binds the looper of the test thread, so answers are handled when the main
		// looper idles.
		list.setHandler(new Handler());
		return list;
	}

	/** Runs the main looper until the server got n requests and the paging is idle again. */
	void waitFor(int n, MyListViewParent list) throws InterruptedException {
		// Up to 150 rounds of 100 ms, about 15 s; a timeout does not fail here, the assertions
		// after it do.
		for (int i = 0; i < 150 && (server.received("wordardlist.html").size() < n || list.requestPage != list.curPage); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void onePageAtATimeUntilAnEmptyOne() throws Exception {
		WeeklyListView list = list(3);
		list.loadTheFirstPage();
		list.loadTheFirstPage();
		list.loadDatasOfNextPage();
		list.loadDatasOfPage(2);
		// While page 1 is out, the repeated calls send nothing.
		assertEquals(1, list.requestPage);
		waitFor(3, list);
		assertEquals(3, server.received("wordardlist.html").size());
		assertTrue(server.received("wordardlist.html").get(2).contains("<subpage>3</subpage>"));
		// the empty page ends the paging and marks the list empty
		assertEquals(0, list.curPage);
		// The empty third page sets curPage back to 0 and marks the list empty.
		assertTrue(list.isEmptyData());
	}

	@Test
	public void aRefusedPageOrNoNetworkResetsThePaging() throws Exception {
		WeeklyListView list = list(4);
		list.loadTheFirstPage();
		waitFor(1, list);
		// The refused answer shows network_error and sets requestPage back to 0.
		assertEquals(act.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.requestPage);
		// without a network nothing is asked and the paging stays at its start
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		list.loadTheFirstPage();
		// Nothing is sent, so requestPage stays 0.
		assertEquals(0, list.requestPage);
		waitFor(1, list);
		// Only the refused first request ever reached the server.
		assertEquals(1, server.received("wordardlist.html").size());
	}
}
