package iec.wordart.jobs;

import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import iec.utils_wordart.UtilsStorage;
import iec.wordart.AppRunner;
import iec.wordart.MainActivity;
import iec.wordart.elements.WordartDataSql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class StartTest extends AppRunner {

	static final String[] BUILT_IN = { "kajesj4opw901.png", "kajesj4opw902.png", "kajesj4opw903.png",
			"kajesj4opw904.png", "kajesj4opw905.png", "kajesj4opw906.png" };

	@Test
	public void startShowsSixTabsSavesTheBuiltInWordArtsAndAsksForOneShortcut() throws Exception {
		MainActivity act = startMain();

		ActionBar bar = act.getSupportActionBar();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++)
			titles.add(bar.getTabAt(i).getText().toString());
		// The tab indexes used by the other tests count from 1 in this order: for example, 1 is
		// Weekly and 6 is Trending.
		assertEquals(Arrays.asList("Weekly", "I use most", "Favorites", "Share most", "Favor most", "Trending"), titles);

		WordartDataSql sql = new WordartDataSql(act);
		for (String name : BUILT_IN) {
			// Each built-in word art needs both a database row and a saved picture.
			assertNotNull(name, sql.getDataByMainPrpt(name));
			assertTrue(name, UtilsStorage.isSamplePicExist(name));
		}
		// the language setting starts with English only
		assertEquals(new HashSet<String>(Arrays.asList("kajesj4opw903.png", "kajesj4opw904.png")),
				new HashSet<String>(pictureNames()));

		// A second start must not ask again: over both starts exactly one shortcut broadcast is
		// sent.
		startMain();
		int shortcuts = 0;
		for (Intent in : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(in.getAction()))
				shortcuts++;
		assertEquals(1, shortcuts);
	}
}
