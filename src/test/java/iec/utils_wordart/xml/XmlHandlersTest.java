package iec.utils_wordart.xml;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The handlers that read the word-art server's replies. */
public class XmlHandlersTest {

	/**
	 * Returns the handler it was given, so a parse and its checks fit on one line.
	 */
	static <H extends XMLHandler> H parse(String xml, H handler) {
		XMLParser.parse(xml, handler);
		return handler;
	}

	@Test
	public void statusIsSuccessOnlyFor200AndAnUnreadableReplyIsNoSuccess() {
		SimpleHandler ok = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Project-Response>\n\t<Status>200</Status>\n"
				+ "\t<Status-Description>OK</Status-Description>\n</Project-Response>\n", new SimpleHandler());
		assertTrue(ok.isStatusSuccess());
		assertEquals("OK", ok.getStatusDesc());

		SimpleHandler failed = parse("<Project-Response><Status>404</Status>"
				+ "<Status-Description>no such picid</Status-Description></Project-Response>", new SimpleHandler());
		assertFalse(failed.isStatusSuccess());
		assertEquals("no such picid", failed.getStatusDesc());

		// An unreadable reply leaves the status not successful, with no exception.
		SimpleHandler html = parse("<html><body>502 Bad Gateway", new SimpleHandler());
		assertFalse(html.isStatusSuccess());
	}

	@Test
	public void eachListIsOneRowInTheHandlersOrderWithMissingValuesEmpty() {
		WordartListHandler h = parse("<Project-Response><Status>200</Status>\n"
				+ "<List>\n  <url>http://h/p/wa_101.png</url>\n  <picid>101</picid>\n  <PicName>Good morning</PicName>\n"
				+ "  <usetimes>5</usetimes>\n  <lang>en</lang>\n  <unknown>x</unknown>\n</List>\n"
				+ "<List><picid>102</picid><picname>Tom &amp; Jerry</picname></List>\n</Project-Response>",
				new WordartListHandler());
		assertTrue(h.isStatusSuccess());
		assertEquals(2, h.getResultCount());
		// There are 12 columns in the handler's own order, not the reply's. Tags match without
		// regard to case (PicName, picname), an unknown tag is dropped, whitespace between tags
		// stays out of the values, and &amp; reads as &.
		assertArrayEquals(new String[] { "101", "Good morning", "http://h/p/wa_101.png", "", "", "", "", "5", "", "", "en", "" },
				h.getResultAtIndex(0));
		assertArrayEquals(new String[] { "102", "Tom & Jerry", "", "", "", "", "", "", "", "", "", "" },
				h.getResultAtIndex(1));
	}

	@Test
	public void textGivenInSeveralChunksIsJoined() throws Exception {
		GetWishesListHandler h = new GetWishesListHandler();
		h.startElement("", "List", "List", null);
		h.startElement("", "wtext", "wtext", null);
		for (String chunk : new String[] { "Hap", "py new", " year" })
			h.characters(("..." + chunk).toCharArray(), 3, chunk.length());
		h.endElement("", "wtext", "wtext");
		h.startElement("", "addtime", "addtime", null);
		h.characters("2024-05-19 12:00:00".toCharArray(), 0, 19);
		h.endElement("", "addtime", "addtime");
		// A row is complete only when List ends.
		h.endElement("", "List", "List");

		assertEquals(1, h.getResultCount());
		assertArrayEquals(new String[] { "Happy new year", "2024-05-19 12:00:00" }, h.getResultAtIndex(0));
	}
}
