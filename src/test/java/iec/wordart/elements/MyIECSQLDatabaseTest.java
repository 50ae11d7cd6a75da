package iec.wordart.elements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The keyed table of the word arts (iec.wordart.elements). */
@RunWith(RobolectricTestRunner.class)
public class MyIECSQLDatabaseTest {

	/**
	 * The smallest table: its file, its name, the key column and three more columns, in the order
	 * values are given.
	 */
	static class Table extends MyIECSQLDatabase {
		Table() {
			super(RuntimeEnvironment.getApplication());
		}
		public String getDatabaseName() { return "table.db"; }
		public String getTableName() { return "items"; }
		public String getMainProperty() { return "picid"; }
		public int getSubPropertyCount() { return 3; }
		public String getSubPropertyAt(int index) { return new String[] { "picname", "lang", "usetimes" }[index]; }
	}

	@Test
	public void upsertByKeyKeepsStoredValuesWhereEmptyOnesAreGivenAndIgnoresShortRows() {
		Table t = new Table();
		t.updateDatas("a", new String[] { "Good morning", "en", "000005" });
		// Empty and null values keep what is stored; "th" replaces "en".
		t.updateDatas("a", new String[] { "", "th", null });
		// A row with fewer values than columns changes nothing.
		t.updateDatas("a", new String[] { "Thank you", "cn" });

		assertArrayEquals(new String[] { "Good morning", "th", "000005" }, t.getDataByMainPrpt("a"));
		// A new Table over the same file reads the row back, and the key is listed once despite
		// three updates.
		assertEquals(Arrays.asList("a"), new Table().getAllId());
	}

	@Test
	public void anUpdateWithNothingToChangeKeepsTheRow() {
		Table t = new Table();
		t.updateDatas("a", new String[] { "Good morning", "en", "000005" });
		t.updateDatas("a", new String[] { "", null, "" });

		assertArrayEquals(new String[] { "Good morning", "en", "000005" }, t.getDataByMainPrpt("a"));
	}

	@Test
	public void aRowOfNullsOnlyReadsAsMissing() {
		Table t = new Table();
		t.updateDatas("e", new String[] { "", "", "" });
		t.updateDatas("n", new String[] { "null", "NULL", null });
		t.updateDatas("m", new String[] { "null", "en", "null" });

		// A row whose values are all empty, null or the text "null" in any case reads as missing.
		assertNull(t.getDataByMainPrpt("e"));
		assertNull(t.getDataByMainPrpt("n"));
		assertNull(t.getDataByMainPrpt("none"));
		// One real value is enough; the "null" texts then come back as given.
		assertArrayEquals(new String[] { "null", "en", "null" }, t.getDataByMainPrpt("m"));
		// Rows that read as missing still keep their keys, listed in the order they were added.
		assertEquals(Arrays.asList("e", "n", "m"), t.getAllId());
	}

	@Test
	public void idsComeOrderedAndFilteredByTheWhereClause() {
		Table t = new Table();
		t.updateDatas("101", new String[] { "Good morning", "en", "000005" });
		t.updateDatas("105", new String[] { "Hello", "cn", "000007" });
		t.updateDatas("102", new String[] { "Thank you", "en", "000014" });
		t.updateDatas("106", new String[] { "Hi", "th", "000003" });

		// The counts are zero-padded text, so text order is number order: false gives 14, 7, 5, 3
		// and true the reverse.
		assertEquals(Arrays.asList("102", "105", "101", "106"), t.getAllId("usetimes", false));
		assertEquals(Arrays.asList("106", "101", "105", "102"), t.getAllId("usetimes", true));
		// The where clause filters with its ? values, here to en and th.
		assertEquals(Arrays.asList("102", "101", "106"),
				t.getAllId("usetimes", false, "lang=? or lang=?", new String[] { "en", "th" }));
		// Without a where clause the values are ignored and every row comes back.
		assertEquals(Arrays.asList("102", "105", "101", "106"), t.getAllId("usetimes", false, null, new String[] { "en" }));
	}
}
