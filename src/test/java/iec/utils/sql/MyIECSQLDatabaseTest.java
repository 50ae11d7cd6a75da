package iec.utils.sql;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The keyed table of the ad data (iec.utils.sql). */
@RunWith(RobolectricTestRunner.class)
public class MyIECSQLDatabaseTest {

	static class Table extends MyIECSQLDatabase {
		Table() {
			super(RuntimeEnvironment.getApplication());
		}
		public String getDatabaseName() { return "table.db"; }
		public String getTableName() { return "items"; }
		public String getMainProperty() { return "id"; }
		public int getSubPropertyCount() { return 3; }
		public String getSubPropertyAt(int index) { return new String[] { "name", "lang", "count" }[index]; }
	}

	@Test
	public void upsertByKeyKeepsStoredValuesWhereEmptyOnesAreGiven() {
		Table t = new Table();
		t.updateDatas("a", new String[] { "Good morning", "en", "5" });
		// An empty string keeps the stored value, and a shorter array leaves the missing columns
		// alone: name and count stay, lang becomes "th".
		t.updateDatas("a", new String[] { "", "th" });
		// A single empty value keeps 5 as well; 411 then sets 7.
		t.updateDatas("a", "count", "");
		t.updateDatas("a", "count", "7");
		// A new key with one value gets nulls in its other columns.
		t.updateDatas("b", "lang", "en");
		// A row with only empty or null values is never created: getAllId has only a and b.
		t.updateDatas("c", new String[] { "", null, "" });

		assertArrayEquals(new String[] { "Good morning", "th", "7" }, t.getDataByMainPrpt("a"));
		assertEquals("th", t.getDataByMainPrpt("a", "lang"));
		assertArrayEquals(new String[] { null, "en", null }, t.getDataByMainPrpt("b"));
		assertEquals(Arrays.asList("a", "b"), t.getAllId());
	}

	@Test
	public void aRowOfNullsOnlyReadsAsMissing() {
		Table t = new Table();
		// The text "null" in any case counts as missing. A row that is all "null" reads as null
		// but still keeps its id.
		t.updateDatas("n", new String[] { "null", "NULL", "null" });
		t.updateDatas("m", new String[] { "null", "en", "null" });

		assertNull(t.getDataByMainPrpt("n"));
		assertNull(t.getDataByMainPrpt("none"));
		assertArrayEquals(new String[] { "null", "en", "null" }, t.getDataByMainPrpt("m"));
		assertEquals(Arrays.asList("n", "m"), t.getAllId());
	}

	@Test
	public void idsComeOrderedWithoutRegardToCaseAndFilteredByTheWhereClause() {
		Table t = new Table();
		t.updateDatas("1", new String[] { "Banana", "en", "1" });
		t.updateDatas("2", new String[] { "cherry", "th", "1" });
		t.updateDatas("3", new String[] { "apple", "en", "1" });

		// Sorted without regard to case: apple, Banana, cherry.
		assertEquals(Arrays.asList("3", "1", "2"), t.getAllId("name", true));
		assertEquals(Arrays.asList("2", "1", "3"), t.getAllId("name", false));
		assertEquals(Arrays.asList("3", "1"), t.getAllId("name", true, "lang=?", new String[] { "en" }));
		// An empty where clause ignores its arguments and lists all rows.
		assertEquals(Arrays.asList("3", "1", "2"), t.getAllId("name", true, "", new String[] { "en" }));
		assertEquals(Collections.emptyList(), t.getAllId("name", true, "lang=?", new String[] { "cn" }));
	}

	@Test
	public void anOlderTableGetsTheMissingColumns() {
		// The table is made with only id and name before Table opens it, so opening must add lang
		// and count.
		RuntimeEnvironment.getApplication().openOrCreateDatabase("table.db", Context.MODE_PRIVATE, null)
				.execSQL("CREATE TABLE items(id TEXT UNIQUE NOT NULL, name TEXT)");
		Table t = new Table();
		t.updateDatas("a", new String[] { "Good morning", "en", "5" });
		assertArrayEquals(new String[] { "Good morning", "en", "5" }, t.getDataByMainPrpt("a"));
	}
}
