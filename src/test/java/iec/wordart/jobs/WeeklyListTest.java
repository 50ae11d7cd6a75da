package iec.wordart.jobs;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import iec.wordart.AppRunner;
import iec.wordart.R;
import iec.wordart.elements.WordArtElementImageView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The weekly list from the server. */
@Config(qualifiers = "h1000dp") // a screen tall enough for all rows
public class WeeklyListTest extends AppRunner {

	@Test
	public void serverPagesAreSavedAndShownTwoPerRowInTheChosenLanguages() throws Exception {
		startMain();
		// There are four server word arts at three a page: page 1 holds three, page 2 one, and
		// page 3 comes back empty.
		waitForPages(3);
		// the list shows the word arts saved so far; it reads them again when its tab is selected again
		tab(2);
		tab(1);
		// Only English is checked, so 903 and 904 are the built-in ones shown.
		assertEquals(names("kajesj4opw903.png", "kajesj4opw904.png", "kajesj4opw101", "kajesj4opw102",
				"kajesj4opw103", "kajesj4opw104"), new HashSet<String>(pictureNames()));
		// the newest first, page by page (three a page) until a page comes back empty
		List<String> pages = new ArrayList<String>();
		// Only Weekly requests (orderby 0) are kept, and each body is reduced to its page number.
		for (String body : server.received("wordardlist.html"))
			if (body.contains("<orderby>0</orderby>"))
				pages.add(body.replaceAll(".*<subpage>(\\d+)</subpage>.*", "$1"));
		assertEquals(Arrays.asList("1", "2", "3"), pages);
		// the server's pictures (350x90) were downloaded; the built-in ones are 350x180
		for (WordArtElementImageView v : pictures())
			assertEquals(v.mWordEle.getName().endsWith(".png") ? 180 : 90,
					((BitmapDrawable) v.getDrawable()).getBitmap().getHeight());
		// A picture's third parent is the list.
		ListView list = (ListView) pictures().get(0).getParent().getParent().getParent();
		// Six word arts at two per row make three rows, all visible on the 1000dp screen.
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(2, pictures(list.getChildAt(i)));

		// the first-run dialog (under the cross-sell popup) leads to the settings, where Chinese is checked too
		tap("close_btn");
		tap("Proceed");
		tab(2);
		tap("Chinese");
		tap("setting_done_btn");
		startMain();
		// Five server word arts with Chinese: pages of 3 and 2 and then an empty one, three more
		// requests and six in all.
		waitForPages(6);
		tab(2);
		tab(1);
		assertEquals(names("kajesj4opw901.png", "kajesj4opw902.png", "kajesj4opw903.png", "kajesj4opw904.png",
				"kajesj4opw101", "kajesj4opw102", "kajesj4opw103", "kajesj4opw104", "kajesj4opw105"),
				new HashSet<String>(pictureNames()));
	}

	/** Waits until n pages of the Weekly list (asked after a wait of 5 s for the ad) have come, and their pictures. */
	void waitForPages(int n) throws InterruptedException {
		// Split yields one piece more than there are matches, so this keeps waiting while at most
		// n - 1 Weekly requests have come, for at most 30 s.
		for (int i = 0; i < 60 && server.received("wordardlist.html").toString().split("<orderby>0<").length <= n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		waitForLoads();
	}

	static HashSet<String> names(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * Counts the row's left and right halves whose image is visible.
	 */
	static int pictures(View row) {
		int n = 0;
		for (int id : new int[] { R.id.wordart_weekly_list_item_left, R.id.wordart_weekly_list_item_right })
			if (row.findViewById(id).findViewById(R.id.wordart_weekly_list_item_image).getVisibility() == View.VISIBLE)
				n++;
		return n;
	}
}
