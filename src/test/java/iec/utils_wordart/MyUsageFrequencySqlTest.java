package iec.utils_wordart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The user's own share counts, which order the I use most tab. */
@RunWith(RobolectricTestRunner.class)
public class MyUsageFrequencySqlTest {

	@Test
	public void mostUsedComeFirstByTheNumberOfUses() {
		MyUsageFrequencySql sql = new MyUsageFrequencySql(RuntimeEnvironment.getApplication());
		// 10, 9 and 2 uses give the order.
		for (int i = 0; i < 10; i++)
			sql.addFrequency("kajesj4opw101");
		for (int i = 0; i < 9; i++)
			sql.addFrequency("kajesj4opw102");
		sql.addFrequency("kajesj4opw103");
		sql.addFrequency("kajesj4opw103");

		assertEquals(Arrays.asList("kajesj4opw101", "kajesj4opw102", "kajesj4opw103"), sql.getAllIdOrderByFrequencyMost());
		// A new instance reads the same count, so the counts are stored, not kept in memory.
		assertEquals(10, new MyUsageFrequencySql(RuntimeEnvironment.getApplication()).getFrequency("kajesj4opw101"));
	}
}
