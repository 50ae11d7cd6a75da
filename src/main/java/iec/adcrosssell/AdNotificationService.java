/*
 * Polls a remote ad-notification list and posts the ads as system notifications when they fall
 * due, from a loop that never leaves the service's worker thread. checkingCircle reloads the list
 * through loadRequest whenever its noon deadline has passed. Each reload stores every row in
 * AdDataNoti.mSQL, queues its image for background download and gives a start_time to rows that
 * have none. Every second, check finds rows whose start_time has passed and calls
 * sendNotification. That method builds an activity or broadcast intent, may first run a broadcast
 * handshake tracked in receiverMap, and posts the notification.
 */
package iec.adcrosssell;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.google.analytics.tracking.android.EasyTracker;

import iec.adcross.R;
import iec.utils.ImageBackgroundLoader;
import iec.utils_wordart.ULog;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供廣告暫存與資料更新的服務
 */
public class AdNotificationService extends IntentService {

	/**
	 * Marks a row's image as downloaded, taking the row id from the file name, because images are
	 * saved under the notification folder named by ad id.
	 */
	private static final ImageBackgroundLoader.BGLoadDoneListener bgld = new ImageBackgroundLoader.BGLoadDoneListener() {
		@Override
		public void onBGLoadDone(String filename, boolean success) {
			if (success) {
				String id = new File(filename).getName();
				AdDataNoti.mSQL.updateDatas(id, "download_finish", "1");
			}
		}
	};

	/**
	 * Created lazily on the first load with the service context, then shared by every later load.
	 */
	private static ImageBackgroundLoader imbl = null;

	private static final int NOTIFICATION_LED_COLOR = Color.GREEN;
	private static final int NOTIFICATION_LED_ON_MIL = 1000;
	private static final int NOTIFICATION_LED_OFF_MIL = 2000;

	/**
	 * Incremented after each post so a new notification does not replace an earlier one; being
	 * static it restarts at 0 with the process.
	 */
	private static int notification_id = 0;

	/**
	 * 創建廣告通知的服務
	 * 
	 * @param name
	 *            將建立的服務名稱
	 */
	public AdNotificationService(String name) {
		super(name);
	}

	/**
	 * 創建廣告通知的服務
	 */
	public AdNotificationService() {
		// The system instantiates IntentService subclasses through a no-argument constructor; the
		// name only labels the worker thread.
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// checkingCircle never returns, so this call keeps the worker thread for as long as the
		// process lives and later intents to this service stay queued.
		checkingCircle(this);
	}

	private static void checkingCircle(Context context) {
		// -1 is already in the past, so the first pass loads the list at once.
		long timeRight = -1;

		for (;;) {
			if (System.currentTimeMillis() > timeRight) {
				ULog.debug("AdNotificationService start load all notification");
				if (loadAllNotification(context)) {
					ULog.debug("AdNotificationService all notification reload success");
					Calendar ts = Calendar.getInstance();
					// Both branches land on the next day's noon: at 15:00, adding 12 h gives 03:00
					// tomorrow, then noon tomorrow; at 09:00, adding 24 h gives 09:00 tomorrow,
					// then noon tomorrow.
					if (ts.get(Calendar.HOUR_OF_DAY) >= 12)
						ts.setTimeInMillis(ts.getTimeInMillis()
								+ DateUtils.DAY_IN_MILLIS / 2);
					else
						ts.setTimeInMillis(ts.getTimeInMillis()
								+ DateUtils.DAY_IN_MILLIS);
					ts.set(Calendar.HOUR_OF_DAY, 12);
					ts.set(Calendar.MINUTE, 0);
					ts.set(Calendar.SECOND, 0);
					timeRight = ts.getTimeInMillis();
				} else {
					// timeRight is left unchanged, so a failed load is retried on the next
					// one-second pass.
					ULog.debug("AdNotificationService timeRight reload fail");
				}
			}
			// Runs on every pass whether or not the load worked, so rows already stored still fire
			// without network.
			check(context);

			// sleep 1s to same CPU time
			try {
				// Sets the one-second cadence of both reload retries and due checks; an interrupt
				// is only logged and the loop carries on.
				Thread.sleep(DateUtils.SECOND_IN_MILLIS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean loadAllNotification(Context context) {
		if (imbl == null)
			imbl = new ImageBackgroundLoader(context);
		return loadRequest();
	}

	private static boolean loadRequest() {
		Node mRequest = AdCrossSell.getBasicNode();
		mRequest.addChildren("orderby", 0);

		try {
			String request_xml = mRequest.trim();

			String result_xml = XMLParser.sendXML(
					"http://ads.example/project/ias/adnotificatoinlist.html",
					request_xml);

			// An empty response counts as failure, which makes checkingCircle retry a second
			// later.
			if (result_xml == null || result_xml.length() <= 0)
				return false;

			NotiListHandler mHandler = new NotiListHandler();
			XMLParser.parse(result_xml, mHandler);

			// Each row is a String[] in column order; as used here, index 0 is the ad id, 2 the
			// image URL, 10 a hex colour without '#', 13 a time HHmm and 14 a date yyyyMMdd.
			if (mHandler.isStatusSuccess() && mHandler.getResultCount() > 0) {
				for (int i = 0; i < mHandler.getResultCount(); i++) {
					String[] datas = mHandler.getResultAtIndex(i);

					AdDataNoti.mSQL.updateDatas(datas[0], datas);
					// Read after the row is stored, so a start_time already set locally, including
					// "0" for an ad already handled, keeps that row from being rescheduled below.
					String startT = AdDataNoti.mSQL.getDataByMainPrpt(datas[0],
							"start_time");

					int color = AdCrossSell.DEFAULT_BG_COLOR;
					try {
						// A value that is not a valid colour makes parseColor throw, and the
						// default background colour stays.
						color = Color.parseColor("#" + datas[10]);
					} catch (IllegalArgumentException ila) {
						// do nothing
					}
					imbl.addToLoadQuene(AdCrossSell.ADCP_SD_PATH
							+ AdCrossSell.FOLDER_NAME_NOTI + File.separator
							+ datas[0], datas[2], bgld, color);

					// Only rows without a schedule get one; "0" is a real value here, so handled
					// ads are not scheduled again.
					if (startT == null || startT.length() == 0
							|| "null".equals(startT)) {
						// set notification time
						// datetime = yyyyMMdd
						int notiY = 0, notiM = 0, notiD = 0;
						ULog.debug("notification <" + i + "> " + datas[3] + " "
								+ datas[6]);

						Calendar tn = Calendar.getInstance();
						Calendar ts = Calendar.getInstance();

						try {
							if (datas[14] != null && datas[14].length() >= 8) {
								// Calendar months start at 0, so month 03 in the yyyyMMdd string
								// becomes Calendar month 2 in the set call below, which keeps the
								// current hour and minute.
								notiY = Integer.parseInt(datas[14].substring(0, 4));
								notiM = Integer.parseInt(datas[14].substring(4, 6));
								notiD = Integer.parseInt(datas[14].substring(6, 8));

								ts.set(notiY, notiM - 1, notiD,
										tn.get(Calendar.HOUR_OF_DAY),
										tn.get(Calendar.MINUTE), 0);
							}
							// time = HHmm
							if (datas[13] != null && datas[13].length() >= 4) {
								// "0930" gives hour 9 and minute 30.
								int notiHH = Integer
										.parseInt(datas[13].substring(0, 2));
								int notiMM = Integer
										.parseInt(datas[13].substring(2, 4));

								// no date
								if (notiY == 0 || notiM == 0 || notiD == 0) {
									// With no date, a time already passed today moves to tomorrow:
									// at 10:15 a time of 0930 becomes tomorrow 09:30. At exactly
									// 09:30 the minute is not greater, so today 09:30 is kept and
									// fires at the next check.
									if (tn.get(Calendar.HOUR_OF_DAY) > notiHH
											|| (tn.get(Calendar.HOUR_OF_DAY) == notiHH && tn
													.get(Calendar.MINUTE) > notiMM))
										ts.setTimeInMillis(System
												.currentTimeMillis()
												+ DateUtils.DAY_IN_MILLIS);
									else
										ts.setTimeInMillis(System
												.currentTimeMillis());
								}
								// Overrides the hour and minute taken from the clock when a date
								// was given.
								ts.set(Calendar.HOUR_OF_DAY, notiHH);
								ts.set(Calendar.MINUTE, notiMM);
								ts.set(Calendar.SECOND, 0);
							}
						} catch (NumberFormatException e) {
							// a malformed date or time leaves this one unscheduled, not the rest
							e.printStackTrace();
							continue;
						}
						ULog.debug("notification <"
								+ i
								+ "> time = "
								+ (ts.get(Calendar.MONTH) + 1)
								+ "-"
								+ ts.get(Calendar.DAY_OF_MONTH)
								+ ", "
								+ ts.get(Calendar.HOUR_OF_DAY)
								+ ":"
								+ ts.get(Calendar.MINUTE)
								+ "; "
								+ "after "
								+ ((ts.getTimeInMillis() - System
										.currentTimeMillis())
										/ DateUtils.MINUTE_IN_MILLIS)
								+ " minutes.");
						// Stored as epoch milliseconds in text for check to parse; a row with
						// neither date nor time keeps the moment of loading and so falls due at
						// once.
						AdDataNoti.mSQL.updateDatas(datas[0],
								"start_time",
								String.valueOf(ts.getTimeInMillis()));
					}
				}
			}
			// A successful reply with zero rows still counts as success, so the next reload waits
			// for noon.
			return mHandler.isStatusSuccess();
		} catch (Exception e) {
		}
		// Any exception above, network, parse or a short row, is swallowed and reported as a
		// failed load.
		return false;
	}

	private static synchronized void check(Context context) {
		// Takes ids whose start_time differs from "0"; a value that will not parse stays 0 here
		// and that row is skipped.
		List<String> startTimes = AdDataNoti.mSQL.getAllId(null, false,
				"start_time" + "<>?", new String[] { "0" });

		if (startTimes.size() == 0)
			return;

		for (int i = 0; i < startTimes.size(); i++) {
			long startTime = 0;
			try {
				startTime = Long.parseLong(AdDataNoti.mSQL.getDataByMainPrpt(
						startTimes.get(i),
						"start_time"));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			// Due only once its time has strictly passed; future rows wait for a later pass.
			if (startTime > 0 && startTime < System.currentTimeMillis()) {
				sendNotification(context, startTimes.get(i));
			}
		}
	}

	private static int titleInt(String countryCode) {
		// Picks the title column by language: th uses 5, cn 4, and any other code 3, which is also
		// the fallback used by passing "".
		return "th".equalsIgnoreCase(countryCode) ? 5 : "cn"
				.equalsIgnoreCase(countryCode) ? 4 : 3;
	}

	private static int desInt(String countryCode) {
		// Description columns follow the same rule: th uses 8, cn 7, any other code 6.
		return "th".equalsIgnoreCase(countryCode) ? 8 : "cn"
				.equalsIgnoreCase(countryCode) ? 7 : 6;
	}

	/**
	 * A row whose column 18 is not "1" returns without resetting start_time, so check revisits it
	 * every second.
	 */
	@SuppressWarnings("deprecation")
	private static void sendNotification(Context context, String adId) {
		// find data from id
		String[] datas = AdDataNoti.mSQL.getDataByMainPrpt(adId);

		// false to return
		if (!"1".equals(datas[18]))
			return;

		// choose language data
		String title = datas[titleInt(AdCrossSell.LANGUAGE_ISO)];
		if (title == null || title.length() == 0)
			title = datas[titleInt("")];
		String description = datas[desInt(AdCrossSell.LANGUAGE_ISO)];
		if (description == null || description.length() == 0)
			description = datas[desInt("")];

		// Marks the row handled so a row with no usable text is not retried every second.
		if (title == null || title.length() == 0 || description == null
				|| description.length() == 0) {
			// if not have language datas to return
			AdDataNoti.mSQL.updateDatas(adId, "start_time",
					"0");
			return;
		}

		Intent callerIntent = null;
		// The default ad icon is replaced by this app's own icon when the ad's package code in
		// column 11 names this app.
		int icon = R.drawable.ad_cross_i;
		// choose icon
		if (context.getPackageName().equals(datas[11]))
			icon = context.getApplicationInfo().icon;

		// adType 5, or 1 with an "open:" target, opens an activity directly
		if ("5".equals(datas[20])
				|| ("1".equals(datas[20])
						&& datas[16] != null && datas[16].startsWith("open:"))) {
			// A class that fails to load is caught below, leaving callerIntent null, and then
			// start_time is reset further down.
			try {
				Intent broadcast_intent = new Intent("iec.ias.IAS_REQUEST");
				broadcast_intent.putExtra("from_pkg", context.getPackageName());

				String opensomething = datas[16];
				String themeCode = "";
				boolean checkRequired = false;
				Bundle extras = new Bundle();

				if (opensomething != null && opensomething.length() > 0) {
					// For example "open:some.Activity;themecode:abc" splits on ';' and each entry
					// splits at its first ':'; an entry with no colon, or one starting with a
					// colon, is skipped.
					String[] opens = opensomething.split(";");

					for (int i = 0; i < opens.length; i++) {
						if (opens[i] != null) {
							int markI = opens[i].indexOf(":");
							if (markI > 0) {
								String openName = opens[i].substring(0, markI);
								String openValue = "";
								// "key:" yields an empty value rather than failing.
								if (markI < opens[i].length() - 1)
									openValue = opens[i].substring(markI + 1);

								if ("open".equalsIgnoreCase(openName)) {
									Class<?> openClass = context.getClassLoader().loadClass(openValue);
									if ("iec.ias.IASDetailActivity".equalsIgnoreCase(openValue))
										checkRequired = true;
									
									callerIntent = new Intent(context, openClass);
								} else {
									extras.putString(openName, openValue);
									if(openName.equalsIgnoreCase("themecode"))
										themeCode = openValue;
									if (checkRequired)
										broadcast_intent.putExtra(openName, openValue);
								}
							}
						}
					}
				}
				// Extras are attached after the whole list so entries after the open entry are
				// included; with several open entries the last one wins.
				if (callerIntent != null)
					callerIntent.putExtras(extras);

				// wait until the theme is found and loaded before notifying
				// status: 0 waiting, 1 found, 2 load done, 3 load failed
				if (checkRequired) {
					// Keyed by theme code, which is "" when no themecode entry exists;
					// ConcurrentHashMap rejects null keys, and themeCode is never null.
					receiverMap.put(themeCode, 0);
					final String TC = themeCode;
					// Runs on the main thread and only records status in receiverMap, which the
					// loop below polls from the worker thread.
					BroadcastReceiver mReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							Bundle b = intent.getExtras();
							if (b != null) {
								if (b.containsKey("iasfound")) {
									AdNotificationService.receiverMap.put(TC, 1);
								} else if (b.containsKey("loaddone")) {
									if (b.getBoolean("loaddone"))
										AdNotificationService.receiverMap.put(TC, 2);
									else
										AdNotificationService.receiverMap.put(TC, 3);
								}
							}
						}
					};
					context.registerReceiver(mReceiver, new IntentFilter("iec.ias.IAS_RESPONSE"));
					context.sendBroadcast(broadcast_intent);
					long start = System.currentTimeMillis();
					// Polls once a second: status 0 gives up after 120 s, 1 waits until 600 s and
					// then notifies, 2 notifies at once, 3 gives up. Giving up returns without
					// resetting start_time, so check retries the row later.
					for (;;) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// If the entry is gone, the wait is abandoned without notifying.
						if (!receiverMap.containsKey(themeCode))
							return;
						int status = receiverMap.get(themeCode).intValue();
						if (status == 0) {
							if (System.currentTimeMillis() - start > 120000L) {
								receiverMap.remove(themeCode);
								context.unregisterReceiver(mReceiver);
								return;
							}
						} else if (status == 1) {
							if (System.currentTimeMillis() - start > 600000L) {
								receiverMap.remove(themeCode);
								context.unregisterReceiver(mReceiver);
								break;
							}
						} else if (status == 2) {
							receiverMap.remove(themeCode);
							context.unregisterReceiver(mReceiver);
							break;
						} else if (status == 3) {
							receiverMap.remove(themeCode);
							context.unregisterReceiver(mReceiver);
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Other ad types go through an AD_REQUEST broadcast carrying the ad fields;
			// downloadurl prefers column 9 and falls back to column 16.
			callerIntent = new Intent("iec.adcrosssell.AD_REQUEST");
			callerIntent.putExtra("ad_id", adId);
			callerIntent.putExtra("downloadurltype", datas[20]);
			callerIntent.putExtra("packagecode", datas[11]);
			if (datas[9] != null && datas[9].length() > 0) {
				callerIntent.putExtra("downloadurl", datas[9]);
			} else {
				callerIntent.putExtra("downloadurl", datas[16]);
			}
			callerIntent.putExtra("click", datas[15]);
			callerIntent.putExtra("ad_type", "noti");
			callerIntent.putExtra("from_pkg",
					context.getPackageName());
		}
		
		Notification notification = null;
		
		if (callerIntent != null) {
			PendingIntent pending = null;
			// Mixing the truncated current time into the request code makes each post's
			// PendingIntent differ, so one created earlier with older extras is not reused.
			int rCode = adId.hashCode() + (int) System.currentTimeMillis();
			if ("iec.adcrosssell.AD_REQUEST".equals(callerIntent.getAction())) {
				pending = PendingIntent.getBroadcast(context, rCode,
						callerIntent, 0);
			} else {
				ULog.debug("notification startActivity  " + datas[11]);
				pending = PendingIntent.getActivity(context, rCode,
						callerIntent, 0);

			}

			
			// Decoding gives null if the image has not been downloaded yet; the builder then shows
			// no large icon.
			Bitmap bitmap = BitmapFactory.decodeFile(AdCrossSell.ADCP_SD_PATH
					+ AdCrossSell.FOLDER_NAME_NOTI + File.separator + datas[0]);
			
			// Below API 11 the legacy fields are used, API 11 to 15 use Builder.getNotification,
			// and API 16 and later use build().
			if (Build.VERSION.SDK_INT < 11)
				notification = getNotificationOld(context, title, description, bitmap, pending);
			else if(Build.VERSION.SDK_INT < 16)
				notification = getNotificationHONEYCOMB(context, title, description, bitmap, pending);
			else
				notification = getNotificationJELLY_BEAN(context, title, description, bitmap, pending);
		}

		// Reached when no intent could be built, such as a failed class load, and the row is
		// marked handled.
		if (notification == null) {
			AdDataNoti.mSQL.updateDatas(adId, "start_time", "0");
			return;
		}
		
		// The small icon is set on the built object here, since neither builder path sets one.
		notification.icon = icon;

		// 取得系統的通知服務
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 通知管理員 發送通知
		notificationManager.notify(notification_id, notification);
		
		// ga notification
		EasyTracker.getInstance().setContext(context);
		EasyTracker.getTracker().sendEvent("iec_notification", "show_notification", datas[0], 1l);

		// 通知ID +1
		notification_id++;
		// Reset after posting so the next check does not post the same ad again.
		AdDataNoti.mSQL.updateDatas(adId, "start_time", "0");
	}
	
	/**
	 * The legacy path ignores the bitmap; the LED blinks green, 1 s on and 2 s off, and a tap
	 * clears the notification.
	 */
	private static Notification getNotificationOld(Context context, String title, String description, Bitmap bitmap, PendingIntent pending) {
		Notification notification = new Notification();
		// 發送通知（訊息）的時間
        notification.when = System.currentTimeMillis();

        // 手機 LED 燈要閃爍顏色的設定
        notification.ledARGB = NOTIFICATION_LED_COLOR;
        notification.ledOnMS = NOTIFICATION_LED_ON_MIL;
        notification.ledOffMS = NOTIFICATION_LED_OFF_MIL;

        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        notification.setLatestEventInfo(context, title, description, pending);
        
        return notification;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Notification getNotificationHONEYCOMB(Context context, String title, String description, Bitmap bitmap, PendingIntent pending) {
		return getHONEYCOMB_NotiBuilder(context, title, description, bitmap, pending).getNotification();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification getNotificationJELLY_BEAN(Context context, String title, String description, Bitmap bitmap, PendingIntent pending) {
		return getHONEYCOMB_NotiBuilder(context, title, description, bitmap, pending).build();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Notification.Builder getHONEYCOMB_NotiBuilder(Context context, String title, String description, Bitmap bitmap, PendingIntent pending) {
		return new Notification.Builder(context)
		.setContentTitle(title).setContentText(description)
		.setContentIntent(pending).setLargeIcon(bitmap)
		.setWhen(System.currentTimeMillis()).setAutoCancel(true)
		.setLights(NOTIFICATION_LED_COLOR, NOTIFICATION_LED_ON_MIL, NOTIFICATION_LED_OFF_MIL);
	}
	
	/**
	 * Gives the XMLHandler base the column names from AdDataNotiSQL.sub_datas and the row element
	 * name "List", so result rows follow that column order, which the numeric indexes above rely
	 * on.
	 */
	private static class NotiListHandler extends XMLHandler {

		@Override
		public int getPropertyCount() {
			return AdDataNotiSQL.sub_datas.length;
		}

		@Override
		public String getElementAt(int i) {
			return AdDataNotiSQL.sub_datas[i];
		}

		@Override
		public String getListElement() {
			return "List";
		}

	}
	
	/**
	 * Maps a theme code to its handshake status; written by the receiver on the main thread and
	 * read by the polling loop, hence the concurrent map.
	 */
	static Map<String, Integer> receiverMap = new ConcurrentHashMap<String, Integer>();
	static boolean m=false;
	
}
