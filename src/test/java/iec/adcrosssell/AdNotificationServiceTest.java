package iec.adcrosssell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import iec.wordart.AboutActivity;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When the listed notifications are posted and where their clicks lead. */
@RunWith(RobolectricTestRunner.class)
public class AdNotificationServiceTest {

	StandInServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void dueActiveNotificationsArePostedWithTheirTargetAndTheOthersWait() throws Exception {
		// The same minute, an hour back, as HHmm, so 804's next coming is tomorrow, less than a
		// day ahead.
		String hourAgo = new SimpleDateFormat("HHmm").format(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS);
		String past = "\tnotidate=20240101\tnotitime=0900\tactive=1\tdownloadurltype=1";
		File data = Files.createTempDirectory("ads").toFile();
		new File(data, "wordarts.txt").createNewFile();
		new File(data, "wishes.txt").createNewFile();
		// The tag name is spelled as the list names it. 800's date holds a letter, 803 is far
		// ahead, 805 is inactive, and 806 has an empty title and text.
		Files.write(new File(data, "ads.txt").toPath(), ("adnotificatoinlist\tadid=800\tentitle=Bad\tentext=t\tnotidate=2024O101\tactive=1\n"
				+ "adnotificatoinlist\tadid=801\tentitle=Url\tentext=t" + past
				+ "\tpackagecode=com.example.a\ttarget=http://shop.example/a\n"
				+ "adnotificatoinlist\tadid=802\tentitle=Open\tentext=t" + past
				+ "\ttarget=open:iec.wordart.AboutActivity;from:noti\n"
				+ "adnotificatoinlist\tadid=803\tentitle=Later\tentext=t\tnotidate=20991231\tnotitime=1230\tactive=1\n"
				+ "adnotificatoinlist\tadid=804\tentitle=Time\tentext=t\tnotitime=" + hourAgo + "\tactive=1\n"
				+ "adnotificatoinlist\tadid=805\tentitle=Off\tentext=t\tnotidate=20240101\tnotitime=0900\tactive=0\n"
				+ "adnotificatoinlist\tadid=806\tentitle=\tentext=" + past + "\n").getBytes("UTF-8"));
		// Set before the server starts, so it serves these files.
		System.setProperty("stubserver.data", data.getPath());
		server = StandInServer.start(80);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AdCrossSell.initIECAdPlatform(Robolectric.buildActivity(Activity.class).setup().get(), "TEST");
		// the service checks in a loop of its own thread that never ends
		Robolectric.buildService(AdNotificationService.class).create().startCommand(0, 1);

		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Wait for the two due notifications, then two more seconds, so that a wrongly posted
		// third one would be counted too.
		for (int i = 0; i < 100 && notes.size() < 2; i++)
			Thread.sleep(100);
		Thread.sleep(2000);
		Map<String, ShadowPendingIntent> posted = new HashMap<String, ShadowPendingIntent>();
		for (Notification n : notes.getAllNotifications())
			posted.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), shadowOf(n.contentIntent));
		// Only 801 and 802 are posted. 806 is due too, but its empty title keeps it out.
		assertEquals(2, posted.size());

		// a url target is handled like a banner click
		Intent url = posted.get("Url").getSavedIntent();
		assertTrue(posted.get("Url").isBroadcast() && "iec.adcrosssell.AD_REQUEST".equals(url.getAction()));
		assertEquals("http://shop.example/a", url.getStringExtra("downloadurl"));
		// "open:class;key:value" opens that screen with the values
		Intent open = posted.get("Open").getSavedIntent();
		assertTrue(posted.get("Open").isActivity());
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("noti", open.getStringExtra("from"));

		// a malformed date leaves only its own notification unscheduled
		assertEquals(null, startTime("800"));
		assertEquals("0", startTime("801"));
		// Both past rows read "0", whether posted (801) or not (806).
		assertEquals("0", startTime("806"));
		Calendar later = Calendar.getInstance();
		// Calendar months count from 0, so 11 is December. set() keeps the current milliseconds,
		// so both sides are compared in whole seconds.
		later.set(2099, 11, 31, 12, 30, 0);
		assertEquals(later.getTimeInMillis() / 1000, Long.parseLong(startTime("803")) / 1000);
		// a time alone is its next coming
		long next = Long.parseLong(startTime("804"));
		assertTrue(next > System.currentTimeMillis() && next - System.currentTimeMillis() < DateUtils.DAY_IN_MILLIS);
		// The coming time falls on the whole minute, with seconds at 00.
		assertEquals(hourAgo + "00", new SimpleDateFormat("HHmmss").format(next));
	}

	static String startTime(String id) {
		return AdDataNoti.mSQL.getDataByMainPrpt(id, "start_time");
	}
}
