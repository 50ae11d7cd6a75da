package iec.wordart.jobs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import iec.adcrosssell.AdNotificationService;
import iec.adcrosssell.GetmoreAPP;
import iec.wordart.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad notifications. */
public class AdNotificationTest extends AppRunner {

	@Test
	public void theListedNotificationIsPostedAndItsClickOpensTheStore() throws Exception {
		startMain();
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		// Starting the main screen must start the notification service; the test then builds and
		// runs it by hand.
		assertEquals(AdNotificationService.class.getName(), service.getComponent().getClassName());
		// the service checks in a loop of its own thread that never ends
		Robolectric.buildService(AdNotificationService.class, service).create().startCommand(0, 1);

		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The service posts from its own thread, so this waits up to ten rounds of loads for the
		// first notification.
		for (int i = 0; i < 10 && notes.size() == 0; i++)
			waitForLoads();
		// Exactly one notification: only the listed one is posted.
		assertEquals(1, notes.size());
		// its date and time have passed
		Notification n = notes.getAllNotifications().get(0);
		assertEquals("New stickers", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Try the new sticker pack", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		n.contentIntent.send();
		waitForLoads();
		// The click goes through GetmoreAPP, which then opens the store. So the second-newest
		// start is that activity and the newest is the store view.
		assertEquals(GetmoreAPP.class.getName(), started.get(started.size() - 2).getComponent().getClassName());
		assertEquals("market://details?id=com.example.stickers&referrer=utm_source%3Diec.wordart%26utm_medium%3Dnoti",
				started.get(started.size() - 1).getDataString());
	}
}
