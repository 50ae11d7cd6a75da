package iec.wordart.jobs;

import android.widget.ListView;

import org.junit.Test;

import iec.adcrosssell.GetmoreAPP;
import iec.wordart.AppRunner;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More apps. */
public class MoreAppsTest extends AppRunner {

	@Test
	public void getMoreListsTheAppsAndOpensAnInstalledOneElseItsStorePage() throws Exception {
		// Installed before the start so the list finds it installed and opens it instead of the
		// store.
		install("com.example.emoji");
		startMain();
		assertTrue(menu(R.id.menu_getmore));
		assertTrue(top() instanceof GetmoreAPP);
		String screen = screen();
		assertTrue(screen, screen.contains("Funny Stickers") && screen.contains("Emoji Keyboard"));

		tapRow("Funny Stickers");
		assertEquals("market://details?id=com.example.stickers&referrer=utm_source%3Diec.wordart%26utm_medium%3Dmore_apps",
				started.get(started.size() - 1).getDataString());

		tapRow("Emoji Keyboard");
		assertEquals("com.example.emoji", started.get(started.size() - 1).getComponent().getPackageName());
	}

	/** Taps menu entry id of act in a menu built as the window does (the shadow's stays null under ABS). */
	void tapRow(String text) throws InterruptedException {
		// Clicks the list row that holds the given text, then waits for what it starts.
		ListView list = (ListView) find("more_apps_listview");
		int pos = list.getPositionForView(find(text));
		// List children cover only the visible rows, so the child index is the position minus the
		// first visible position.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		waitForLoads();
	}
}
