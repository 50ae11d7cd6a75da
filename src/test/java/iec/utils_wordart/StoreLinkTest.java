package iec.utils_wordart;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import iec.wordart.R;
import iec.wordart.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The package wrapping of the store links and where goToApps leads. */
@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aWrappedPackageLeadsToTheInstalledAppElseItsStorePageElseToTheNetworkTip() throws Exception {
		String wrapped = Utils.wrapPackageForChannel(act, "a.b", "menu");
		// utm_source is the app's own package and utm_medium the channel, both URL-encoded into
		// one referrer value.
		assertEquals("a.b&referrer=utm_source%3Diec.wordart%26utm_medium%3Dmenu", wrapped);
		// An already wrapped package is returned unchanged, whatever the channel.
		assertEquals(wrapped, Utils.wrapPackageForChannel(act, wrapped, "other"));
		// With an empty channel there is no utm_medium.
		assertEquals("a.b&referrer=utm_source%3Diec.wordart", Utils.wrapPackageForChannel(act, "a.b", ""));

		Utils.goToApps(act, wrapped);
		// Not installed: the whole wrapped string goes to the store as the id.
		assertEquals("market://details?id=" + wrapped, shadowOf(act).getNextStartedActivity().getDataString());

		AppRunner.install("a.b");
		Utils.goToApps(act, wrapped);
		// Installed: the launcher screen of the package before "&" is opened.
		assertEquals("a.b", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());

		// Offline and not installed, nothing is started; the network tip shows instead.
		for (NetworkInfo net : ((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		Utils.goToApps(act, Utils.wrapPackageForChannel(act, "c.d", "menu"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(act.getString(R.string.utils_network_tip),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
