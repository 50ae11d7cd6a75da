package iec.wordart.fragments.weekly;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iec.wordart.R;
import iec.wordart.elements.WordArtElement;

import static org.junit.Assert.assertEquals;

/** The counts under the pictures of the Share most / Favor most lists. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyListViewAdapterTest {

	@Test
	public void shorterCountsArePaddedToTheWidestSeenAndOtherOrdersShowNone() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		// One row holds two words, one for each cell; the fourth value is the count shown in order
		// 2.
		row.put(WeeklyListView.WORDART_ITEM_KEY_LEFT, WordArtElement.getInstance(act, "wide", "", "1234", "5"));
		row.put(WeeklyListView.WORDART_ITEM_KEY_RIGHT, WordArtElement.getInstance(act, "narrow", "", "7", "0"));
		rows.add(row);
		WeeklyListViewAdapter adapter = new WeeklyListViewAdapter(act, rows, R.layout.wordart_weekly_list_item,
				new String[] { WeeklyListView.WORDART_ITEM_KEY_LEFT, WeeklyListView.WORDART_ITEM_KEY_RIGHT },
				new int[] { R.id.wordart_weekly_list_item_left, R.id.wordart_weekly_list_item_right });

		adapter.mOrderBy = 2;
		// The left cell is drawn first, so its four digits are the widest seen before the right
		// cell.
		View v = adapter.getView(0, null, new FrameLayout(act));
		assertEquals("1234", count(v, R.id.wordart_weekly_list_item_left).getText().toString());
		// one en space for each digit it lacks
		assertEquals("7\u2002\u2002\u2002", count(v, R.id.wordart_weekly_list_item_right).getText().toString());

		// Other orders hide the count.
		adapter.mOrderBy = 0;
		// The row drawn above is passed back in, so a reused row has its count hidden as well.
		v = adapter.getView(0, v, new FrameLayout(act));
		assertEquals(View.GONE, count(v, R.id.wordart_weekly_list_item_left).getVisibility());
	}

	static TextView count(View row, int cell) {
		// Each cell holds its own count view under the same ID, so it is looked up inside the
		// cell.
		return (TextView) row.findViewById(cell).findViewById(R.id.wordart_weekly_list_item_favor);
	}
}
