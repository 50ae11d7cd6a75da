package iec.wordart.jobs;

import org.junit.Test;

import iec.utils.UtilsMrkt;
import iec.wordart.AppRunner;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Another app of the maker, menu item menu_funtext. */
public class AnotherAppTest extends AppRunner {

	@Test
	public void menuItemOpensTheStorePageThenTheInstalledApp() throws Exception {
		String pkg = UtilsMrkt.iec_google_pkg_funtext;
		startMain();
		assertTrue(menu(R.id.menu_funtext));
		// The package is not installed yet, so the item leads to its store page.
		assertEquals("market://details?id=" + pkg + "&referrer=utm_source%3Diec.wordart%26utm_medium%3Dcover_icon",
				started.get(started.size() - 1).getDataString());

		// Once the package is installed, the same item should launch it instead of the store.
		install(pkg);
		assertTrue(menu(R.id.menu_funtext));
		assertEquals(pkg, started.get(started.size() - 1).getComponent().getPackageName());
	}
}
