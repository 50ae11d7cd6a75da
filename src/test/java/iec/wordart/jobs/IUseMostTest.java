package iec.wordart.jobs;

import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iec.utils_wordart.UtilsStorage;
import iec.wordart.AppRunner;
import iec.wordart.elements.BitmapWithName;
import iec.wordart.elements.WordArtElementImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The I use most tab. */
public class IUseMostTest extends AppRunner {

	static final String GOOD_MORNING = "kajesj4opw101", THANK_YOU = "kajesj4opw102";

	@Test
	public void showsTheTipThenTheUsersOwnSharesMostUsedFirst() throws Exception {
		startMain();
		tab(2);
		// Before any share, the tab shows only the tip.
		assertTrue(screen(), screen().contains("Word arts you share will show here."));

		for (int i = 0; i < 10 && !(UtilsStorage.isSamplePicExist(GOOD_MORNING) && UtilsStorage.isSamplePicExist(THANK_YOU)); i++)
			waitForLoads();
		tab(1);
		// THANK_YOU is shared twice and GOOD_MORNING once, so THANK_YOU must come first.
		for (String art : new String[] { GOOD_MORNING, THANK_YOU, THANK_YOU }) {
			picture(art).performClick();
			waitForLoads();
		}

		tab(2);
		assertEquals(Arrays.asList(THANK_YOU, GOOD_MORNING), shownArts());
	}

	/**
	 * Finds the shown picture by word art name, and fails listing the names that are shown.
	 */
	WordArtElementImageView picture(String name) {
		for (WordArtElementImageView v : pictures())
			if (name.equals(v.mWordEle.getName()))
				return v;
		throw new AssertionError(name + " not shown in " + pictureNames());
	}

	/** The word arts whose pictures show, in order (this list's views carry only the picture). */
	List<String> shownArts() {
		List<String> names = new ArrayList<String>();
		for (WordArtElementImageView v : pictures())
			for (String art : new String[] { GOOD_MORNING, THANK_YOU })
				if (((BitmapDrawable) v.getDrawable()).getBitmap() == BitmapWithName.getInstance(v.getContext(), art).getBitmap())
					names.add(art);
		return names;
	}
}
