package iec.wordart.elements;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import iec.utils_wordart.UtilsStorage;
import iec.wordart.fragments.SettingLanguageFragment;

import static org.junit.Assert.assertEquals;

/** The saved word arts the lists read: WordArtElement.getLocalDatas over WordartDataSql. */
@RunWith(RobolectricTestRunner.class)
public class WordArtElementLocalDataTest {

	Context ctx;

	@Before
	public void freshDatabase() {
		ctx = RuntimeEnvironment.getApplication();
		// Static, so it is cleared before each test.
		WordArtElement.mysqldatas = null;
	}

	void save(String name, String lang, String addTime, String use, String fav, boolean sample) {
		WordArtElement e = WordArtElement.getInstance(ctx, name, "", use, fav);
		e.setLanguage(lang);
		e.setAddTime(addTime);
		e.saveDataToSql(ctx);
		// Only words with a saved sample picture are listed.
		if (sample)
			UtilsStorage.saveSamplePicByName(name, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}

	void languages(String codes) {
		// The checked languages are stored comma-separated; getLanguagesName is called so the
		// lists follow the new value.
		ctx.getSharedPreferences("defaultshare1", 0).edit().putString("languagename", codes).commit();
		SettingLanguageFragment.getLanguagesName(ctx);
	}

	static List<String> ids(List<String[]> rows) {
		List<String> ids = new ArrayList<String>();
		for (String[] row : rows)
			ids.add(row[0]);
		return ids;
	}

	@Test
	public void countsOrderAsNumbersAndZeroCountsOrMissingPicturesAreLeftOut() {
		languages("en");
		// Counts are stored zero-padded, e.g. "10" as "000010", so 10 sorts above 9.
		save("c9", "en", "2024-05-01", "9", "0", true);
		save("c10", "en", "2024-05-01", "10", "3", true);
		save("c0", "en", "2024-05-01", "0", "120", true);
		save("nopic", "en", "2024-05-01", "100", "100", false);
		// Order 2 ranks by use count, highest first; c0 (count 0) and nopic (no picture) are left
		// out.
		assertEquals(Arrays.asList("c10", "c9"), ids(WordArtElement.getLocalDatas(ctx, 2)));
		// Order 3 ranks by the other count: c0 with 120, then c10 with 3; c9 with 0 is left out.
		assertEquals(Arrays.asList("c0", "c10"), ids(WordArtElement.getLocalDatas(ctx, 3)));
		// a row read back keeps its count: picid first, then the columns (use count at 7)
		assertEquals("000010", WordArtElement.getLocalDatas(ctx, 2).get(0)[7]);
	}

	@Test
	public void onlyTheCheckedLanguagesShowOldestFirstOrEachOnceShuffled() {
		languages("en,th");
		save("en2", "en", "2024-05-02 09:00:00", "1", "1", true);
		save("th3", "th", "2024-05-03 09:00:00", "1", "1", true);
		save("cn1", "cn", "2024-05-01 09:00:00", "1", "1", true);
		save("en1", "en", "2024-05-01 09:00:00", "1", "1", true);
		// Order 1 keeps the checked languages only, oldest add time first; cn1 is left out.
		assertEquals(Arrays.asList("en1", "en2", "th3"), ids(WordArtElement.getLocalDatas(ctx, 1)));
		// Order 0 gives the same rows, each once, in random order, so only the set is checked.
		List<String> shuffled = ids(WordArtElement.getLocalDatas(ctx, 0));
		assertEquals(3, shuffled.size());
		assertEquals(new HashSet<String>(Arrays.asList("en1", "en2", "th3")), new HashSet<String>(shuffled));
	}
}
