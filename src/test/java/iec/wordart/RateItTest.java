package iec.wordart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt's schedule (MainActivity.RateIt) and its place in showMainView. */
public class RateItTest extends AppRunner {

	@Test
	public void asksAtRunCountTwoThenAtSixTwelveAndTwentyFourWhileRateIsNotChosen() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> asked = new ArrayList<Integer>();
		// Calls are counted from 0; the schedule expected here is prompts at calls 2, 6, 12 and
		// 24.
		for (int run = 0; run < 30; run++)
			if (MainActivity.RateIt(act))
				asked.add(run);
		assertEquals(Arrays.asList(2, 6, 12, 24), asked);
	}

	@Test
	public void rateStopsLaterPrompts() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		for (int run = 0; run < 3; run++)
			MainActivity.RateIt(act);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work the click posted run before the next counts.
		shadowOf(Looper.getMainLooper()).idle();
		for (int run = 3; run < 30; run++)
			assertFalse(MainActivity.RateIt(act));
	}

	@Test
	public void offlineTheMainViewSkipsThePromptAndDoesNotCountTheRun() throws Exception {
		MainActivity act = startMain();
		// Every network reads as disconnected, so showMainView sees no connection.
		for (NetworkInfo net : ((ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		act.showMainView();
		act.showMainView();
		// 1 is the run startMain counted; the two offline calls add none.
		assertEquals(1, act.getSharedPreferences(MainActivity.sPrefName, 0).getInt("runActTimes", 0));
		assertFalse(screen().contains("Rate Word Art"));
	}
}
