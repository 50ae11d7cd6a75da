package iec.wordart.jobs;

import org.junit.Test;

import iec.wordart.AboutActivity;
import iec.wordart.AppRunner;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About. */
public class AboutTest extends AppRunner {

	@Test
	public void aboutShowsNameAndVersionAndItsLinksOpenTheCompanysPages() throws Exception {
		startMain();
		menu(R.id.menu_about);
		assertTrue(top() instanceof AboutActivity);
		assertTrue(screen().contains("Word Art version 1.0"));

		// A link tap should start an intent whose data is the page address.
		tap("about_facebook_btn");
		// Each tap adds one started intent, so the newest entry carries the address of the link
		// just tapped.
		assertEquals("https://social.example/pages/example-company", started.get(started.size() - 1).getDataString());
		tap("about_googleplus_btn");
		assertEquals("https://plus.example/b/000000000000000000000/", started.get(started.size() - 1).getDataString());
	}
}
