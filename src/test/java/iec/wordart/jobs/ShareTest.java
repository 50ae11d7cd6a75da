package iec.wordart.jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import iec.wordart.AppRunner;
import iec.wordart.elements.WordArtElementImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share a word art with a tap. */
public class ShareTest extends AppRunner {

	@Test
	public void aTapSendsTheMarkedPictureToTheChooserOrTheDefaultAppAndCountsTheUse() throws Exception {
		startMain();
		// The picture looked up next is one of the server's, so the Weekly pages must have arrived
		// first.
		waitForWeekly();
		// no share app is installed: the first-run dialog's settings keep no default app
		tap("close_btn");
		tap("Proceed");
		tap("setting_done_btn");
		WordArtElementImageView pic = picture("kajesj4opw101");
		pic.performClick();
		waitForLoads();
		Intent send = lastSend();
		// With no package set, the chooser offers every app.
		assertNull(send.getPackage());
		assertEquals("image/*", send.getType());
		// the picture with the mark in its bottom-right corner
		Bitmap plain = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		Bitmap sent = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The mark is 60x20 in the bottom-right corner: that block must differ, and the top-left
		// one must not.
		assertTrue(differ(plain, sent, plain.getWidth() - 60, plain.getHeight() - 20));
		assertFalse(differ(plain, sent, 0, 0));
		// counted on the server and in I use most, whose dialog shows the new count
		assertEquals(6, server.useTimes("101"));
		tab(2);
		assertEquals(1, pictures().size());
		longTap(pictures().get(0));
		// The dialog shows the server's count of 6, not the user's single share.
		assertEquals("6", ((TextView) find("wordart_sharing_dialog_shared_time")).getText().toString());
		back();

		// LINE is installed and chosen in the settings of the next start's first-run dialog
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		// LINE is installed through the shadow package manager so the app finds it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
		startMain();
		tap("Proceed");
		tap("LINE");
		tap("setting_done_btn");
		picture("kajesj4opw101").performClick();
		waitForLoads();
		// With LINE as the default app, the send targets its package directly.
		assertEquals("jp.naver.line.android", lastSend().getPackage());
		// The second share raises the count from 6 to 7.
		assertEquals(7, server.useTimes("101"));
	}

	/** The ACTION_SEND the app handed to the chooser last. */
	Intent lastSend() {
		Intent chooser = started.get(started.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/** Whether the two pictures differ clearly in the 60x20 block at x, y (the size of the mark). */
	static boolean differ(Bitmap a, Bitmap b, int x, int y) {
		for (int i = x; i < x + 60; i++)
			for (int j = y; j < y + 20; j++)
				if (Math.abs(Color.red(a.getPixel(i, j)) - Color.red(b.getPixel(i, j))) > 60)
					return true;
		return false;
	}

	WordArtElementImageView picture(String name) {
		for (WordArtElementImageView v : pictures())
			if (v.mWordEle != null && v.mWordEle.getName().equals(name))
				return v;
		throw new AssertionError(name + " not shown in " + pictureNames());
	}

	/** Waits for the Weekly list's first pages (asked after a wait of 5 s for the ad), then selects the tab again. */
	void waitForWeekly() throws InterruptedException {
		// Split yields one piece more than there are matches, so this waits for three Weekly
		// requests, for at most 60 × 500 ms = 30 s.
		for (int i = 0; i < 60 && server.received("wordardlist.html").toString().split("<orderby>0<").length <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
		}
		waitForLoads();
		// Selecting another tab and back makes the list read the saved word arts again.
		tab(2);
		tab(1);
	}
}
