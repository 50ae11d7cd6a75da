package iec.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The store link, loading dialog and stream decoding of the utility library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void anInstalledAppWithoutALauncherScreenLeadsToItsStorePage() {
		PackageInfo info = new PackageInfo();
		info.packageName = "a.wallpaper";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "a.wallpaper";
		shadowOf(act.getPackageManager()).installPackage(info);
		// With no launcher screen to open, an installed app is still sent to its store page.
		UtilsMrkt.goToApps(act, "a.wallpaper");
		assertEquals("market://details?id=a.wallpaper", shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void aDismissRightAfterAShowClosesTheLoadingDialog() {
		Utils.showLoading(act);
		// The dismiss comes before the main looper has run the show, yet the dialog must end up
		// closed.
		Utils.dismissLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aStreamArrivingInTwoPiecesDecodesWhole() {
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] b = png.toByteArray();
		// A single read of a SequenceInputStream returns bytes from the current piece only, so the
		// decoder must keep reading to the end.
		int half = b.length / 2;
		Bitmap read = UtilsBitmap.getISBitmap(new SequenceInputStream(new ByteArrayInputStream(b, 0, half),
				new ByteArrayInputStream(b, half, b.length - half)));
		// The bottom-right pixel lies at the end of the data, so it is only right if the second
		// piece was read.
		assertEquals(Color.RED, read.getPixel(39, 39));
	}
}
