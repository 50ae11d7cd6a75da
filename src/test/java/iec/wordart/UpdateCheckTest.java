package iec.wordart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import iec.utils_wordart.UtilsShare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The once-a-day update check (UtilsShare) and the tip showMainView gives from it. */
public class UpdateCheckTest extends AppRunner {

	@Test
	public void theCheckIsDueAgainOnlyOnAnotherDay() {
		Context c = RuntimeEnvironment.getApplication();
		// Nothing has been saved yet, so the check is due.
		assertTrue(UtilsShare.checkIfNeedNotify(c));
		UtilsShare.saveUpdateDateNow(c);
		assertFalse(UtilsShare.checkIfNeedNotify(c));
		// the same day of the month, a month later
		SharedPreferences p = c.getSharedPreferences("updatedate", 0);
		// The month moves on by one, wrapping 11 to 0, with the day kept; the check must be due
		// again, so the day alone is not what is compared.
		p.edit().putInt("month", (p.getInt("month", 0) + 1) % 12).commit();
		assertTrue(UtilsShare.checkIfNeedNotify(c));
	}

	@Test
	public void theFirstRunDialogHoldsTheTipBackAndTheTipFollowsTheDaysLeft() throws Exception {
		MainActivity act = startMain();
		assertNull(find("Got it"));
		// Still due after the start, so the start did not use up the check.
		assertTrue(UtilsShare.checkIfNeedNotify(act));

		String[] tips = { "New word arts in 1 day. Tell us what you wish for!", "New word arts today!",
				"Tell us what word art you wish for!" };
		// days 1, 0 and -1 pick tips 0, 1 and 2: one day left, due today, and past due.
		for (int days = 1; days >= -1; days--) {
			UtilsShare.NEXT_UPDATE_DAYS = days;
			act.showBulbTips();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(screen().contains(tips[1 - days]));
			act.cancelTips();
		}
		// Showing the tip saved today's date, so the check is no longer due.
		assertFalse(UtilsShare.checkIfNeedNotify(act));
	}
}
