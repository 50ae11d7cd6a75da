package iec.utils_wordart.xml;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iec.utils_wordart.IECServerManager;
import iec.utils_wordart.UtilsShare;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * XMLParser.sendXML moves on to the next server of IECServerManager's list (UtilsShare.failServer).
 * down.example resolves nowhere; the other names reach the stand-in, whose list names nov...
 */
@RunWith(RobolectricTestRunner.class)
public class XMLParserFailoverTest {

	static final String BODY = "<Project-Request><subpage>1</subpage><orderby>0</orderby><lang>en</lang></Project-Request>";
	StandInServer server;
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
		// delaySecond is static, so it is put back after the test that sets it to -1.
		IECServerManager.delaySecond = 10;
	}

	/** Starts the server list at first, with known other servers, and waits until it is loaded. */
	void servers(String first, String known) throws InterruptedException {
		// The known servers are stored before the manager starts, and the wait is for the list
		// that it loads and saves, which holds first, then nov.wordart-api.example.
		ctx.getSharedPreferences("iecserverlist", 0).edit().putString("servers", known).commit();
		UtilsShare.set_SERVER(first);
		UtilsShare.initServerManager(ctx);
		String loaded = first + ",nov.wordart-api.example,";
		// Polls for up to 10 s; the test then goes on either way.
		for (int i = 0; i < 100 && !loaded.equals(ctx.getSharedPreferences("iecserverlist", 0).getString("servers", "")); i++)
			Thread.sleep(100);
	}

	@Test
	public void aServerThatCantBeReachedIsLeftForTheNext() throws Exception {
		servers("down.example", "nov.wordart-api.example,");
		// down.example fails, so the sending moves on to nov.wordart-api.example and stays there.
		String xml = XMLParser.sendXML(UtilsShare.getWeeklyUrl(), BODY);
		// the stand-in names the host it was asked by in its picture urls
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<url>http://nov.wordart-api.example/"));
		assertEquals("nov.wordart-api.example", UtilsShare.get_CURRENT_SERVER());
		// The page urls follow the current server.
		assertEquals("http://nov.wordart-api.example/project/wordart/wordardlist.html", UtilsShare.getWeeklyUrl());
	}

	@Test
	public void aSlowAnswerIsKeptButItsServerLeftAndWhenAllFailTheAnswerIsEmpty() throws Exception {
		servers("ads.example", "");
		// At -1 the answer from ads.example counts as slow: it is still returned, but the current
		// server moves on.
		IECServerManager.delaySecond = -1;
		String xml = XMLParser.sendXML(UtilsShare.getWeeklyUrl(), BODY);
		assertTrue(xml, xml.contains("<url>http://ads.example/"));
		assertEquals("nov.wordart-api.example", UtilsShare.get_CURRENT_SERVER());
		// a page no server has (404) fails on each in turn; the sending ends with nothing
		assertEquals("", XMLParser.sendXML(UtilsShare.getServerListUrl().replace("serverlist", "nosuchpage"), BODY));
	}
}
