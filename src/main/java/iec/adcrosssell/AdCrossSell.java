/*
 * Runs cross-promotion ads for the host app. It fetches promo lists from the server by location
 * (icon, popup or banner), stores the records in a local table and the images under ADCP_SD_PATH,
 * and shows them as a full-screen popup or as clickable image views passed to a listener. When no
 * popup image is available, it falls back to a DirectTap full-screen ad. It also stores a download
 * record for each generated markcode and syncs that record's create, download, install and launch
 * statuses with the server. initIECAdPlatform opens the tables and fills the static device fields
 * that the rest of the code reads, so it runs first.
 */
package iec.adcrosssell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.directtap.DirectTap;
import com.google.analytics.tracking.android.EasyTracker;

import iec.adcross.R;
import iec.utils.IEC_NetworkStatusChecker;
import iec.utils.ImageBackgroundLoader;
import iec.utils.Utils;
import iec.utils.UtilsMrkt;
import iec.utils_wordart.ULog;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.SimpleHandler;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 此类实现与IEC广告联盟平台的交互，包括：
 * 1：判断既有数据并执行相应动作
 * 2：按广告类型从IEC服务器抓取数据
 * 3：将新抓取的数据存入本地
 * 4：将相关的已安装或点击记录一并提交到服务器
 */
public class AdCrossSell {
	/**
	 * Callbacks from loadPromoDatas and processDatas: a count first, then one bitmap per promo,
	 * with null meaning "do not show". They arrive on worker or loader threads, so implementations
	 * post any UI work to the main looper.
	 */
	interface PromoBitmapListener{
		
		public void onRetriveBitmap(int index, Bitmap bitmap, String ad_id, boolean isCache);
		public void onRetriveBitmapCount(int number, boolean isCache);
	}
	
	/**
	 * These stages are ordered, so the >= tests in sendDownloadUpdateRecord treat a later stage as
	 * implying the earlier ones.
	 */
	public static final int DOWN_STATUS_FINISH = 1;
	public static final int DOWN_STATUS_INSTALL = 2;
	public static final int DOWN_STATUS_OPEN = 3;
	
	/**
	 * Sent as the request's location parameter and matched against the promo table's location
	 * column; for icon and banner it is also appended to ad ids.
	 */
	public static final int PROMO_LOCATION_ICON = 0;
	public static final int PROMO_LOCATION_POPUP = 1;
	public static final int PROMO_LOCATION_BANNER = 2;
	
	/**
	 * Placeholder in download URLs that generateUrlWithMarkcodeAndSendRecord replaces with a fresh
	 * markcode.
	 */
	public static final String MARK_CODE_REPLACE = "{markcode}";
	
	public static final int ORDER_BY_TIME_EARLIEST = 0;
	public static final int ORDER_BY_TIME_LATEST = 1;
	public static final int ORDER_BY_NAME_DECEND = 2;
	
	/**
	 * Compared case-insensitively in downloadApp; only types 1 and 4 get their own branch there,
	 * and every other type opens downloadUrl directly.
	 */
	public static final String URL_TYPE_PKG = "1";
	public static final String URL_TYPE_DOWN = "2";	
	public static final String URL_TYPE_OPEN = "3";
	public static final String URL_TYPE_NEVERBLUE = "4";
	public static final String URL_TYPE_OPEN_ACTIVITY = "5";
	

	/**
	 * Stored as strings in the s_create, s_download, s_install and s_launch columns. INIT and
	 * FAILED mean "still to send", and SENDING keeps sendDownloadUpdateRecord from starting a
	 * second request for the same stage.
	 */
	public static final String SYNC_STATUS_INIT = "0";
	public static final String SYNC_STATUS_SUCCESS = "1";
	public static final String SYNC_STATUS_FAILED = "2";
	public static final String SYNC_STATUS_SENDING = "3";
	/**
	 * Background colour passed to the image loader for queued downloads.
	 */
	public static final int DEFAULT_BG_COLOR = Color.parseColor("#878787");
	

	/**
	 * Root of the image cache; each location keeps its files in one of the FOLDER_NAME_*
	 * subfolders below it.
	 */
	public static final String ADCP_SD_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/.iec/adcross/";
	
	/** 屏幕宽高 */
	static int screenW = 0, screenH = 0;
	/** 当前机型的国家和语言 */
	static String COUNTRY_ISO = "", LANGUAGE_ISO = "";
	
	/**
	 * Reference width for image scaling; a 1080-pixel-wide screen gives a scale of 1080/540 = 2.0.
	 */
	private final static int STANDAR_WIDTH = 540;//图片缩放标准宽度：以540为标准
	
	/** 参数 */
	private static String APP_CODE = "";
	/**
	 * Filled by initPhoneDatas and sent in every request through getBasicNode.
	 */
	private static String IMEI = "";//IMEI
	private static String PHONE_NUMBER = "";//电话号码
	
	/**
	 * Supplies the main looper, dialogs, string resources and the package name; callbacks check
	 * isFinishing before using it.
	 */
	Activity activity = null;
	
	/** 数据交互地址 */
	static final String URL_PROMO = "http://promo-server.example/project/ias/adpromolist.html";//推广列表
	
	static final String URL_NOTI = "http://promo-server.example/project/ias/adnotificatoinlist.html";//通知推广列表
	
	static final String URL_GETMORE = "http://promo-server.example/project/ias/adapplist.html";//更多APP列表
	/**
	 * The markcode start record goes here; later stage changes go to URL_DOWNLOAD_UPDATE.
	 */
	static final String URL_DOWNLOAD_BEGIN = "http://promo-server.example/project/ias/addown.html";//提交开始下载记录
	static final String URL_DOWNLOAD_UPDATE = "http://promo-server.example/project/ias/addownupdate.html";//更新下载信息
	
	//存储下载信息
	static AdDataDLRecordSQL dlrSQL;
	
	//获取更多APP相关的文件夹名称
	static String FOLDER_NAME_POPUP = "popup";
	/**
	 * getCacheFilePath builds each ad's file path from one of these names and refuses ids that
	 * would resolve outside it.
	 */
	static String FOLDER_NAME_ICON = "icon";
	static String FOLDER_NAME_BANNER = "banner";
	static String FOLDER_NAME_NOTI = "noti";
	static String FOLDER_NAME_MOREAPPS = "moreapps";
	
	/**
	 * Per-ad try counter keyed by ad_id. showFullScreen increments it each time a popup promo is
	 * offered, and a click sets it to -1 so that processDatas never shows that popup again.
	 */
	SharedPreferences sPref;
	ImageBackgroundLoader mibl;
	/**
	 * Collects one log line per processed promo; showFullScreen replaces it at the start of each
	 * run.
	 */
	StringBuffer sb = new StringBuffer();
	
	/**
	 * APP_CODE is read from resources only while it is still empty, so a code set earlier through
	 * setAppCode or initIECAdPlatform is kept.
	 */
	public AdCrossSell(Activity act) {
		this.activity = act;
		if(APP_CODE == null || APP_CODE.length() == 0)
			APP_CODE = activity.getString(R.string.iec_app_code_adcross);
		this.mibl = new ImageBackgroundLoader(activity);
		this.sPref = activity.getSharedPreferences("popup_show_up_count",Context.MODE_PRIVATE);
		EasyTracker.getInstance().setContext(activity);
	}
	
	/**
	 * 后续处理的时候就使用这个获取数据库的连接
	 * @param context 仅在需要新建连接时使用
	 * @return AdDataDLRecordSQL
	 */
	static AdDataDLRecordSQL getRecordSQL(Context context){
		// Reuses the shared connection while it is open and otherwise opens a new one; the context
		// matters only in that second case.
		if (dlrSQL != null && dlrSQL.isOpen()) {
			return dlrSQL;
		} else {
			dlrSQL = new AdDataDLRecordSQL(context);
			return dlrSQL;
		}
	}
	
	/**
	 * 初始化数据库的连接
	 * @param context 此参数仅用于初始化
	 */
	static void initDLRSQL(Context context){
		// Same reuse rule as getRecordSQL, without returning the connection.
		if (dlrSQL == null || !dlrSQL.isOpen()) {
			dlrSQL = new AdDataDLRecordSQL(context);
		}
	}

	/**
	 * A null or empty code is ignored, so the previous APP_CODE stays.
	 */
	public static void setAppCode(String appCode){
		if(appCode != null && appCode.length() > 0 ){
			APP_CODE = appCode;
		}
	}
	
	/**
	 * 初始化
	 * @param act
	 * @param appCodeIEC 从IEC联盟后台管理获取的APP CODE
	 */
	public static void initIECAdPlatform(Activity act, String appCodeIEC) {
		// The tables open before confirmAllDownloadRecord reads dlrSQL, and setAppCode runs before
		// it so that the sync threads it starts build requests with this app code.
		AdDataPromo.initSQL(act);
		AdDataNoti.initSQL(act);
		AdDataMoreApp.initSQL(act);
		initDLRSQL(act);
		initPhoneDatas(act);
		setAppCode(appCodeIEC);
		confirmAllDownloadRecord();
	}
	
	/**
	 * 初始化手机相关资料：屏幕尺寸、IMEI码、电话号码、当前语种国别
	 * @param act
	 */
	public static void initPhoneDatas(Context act){
		// screenW == 0 is the only guard, so every device field is filled together, once per
		// process.
		if(screenW == 0){
			screenW = Utils.getSupportScreenWidth(act);
			screenH = Utils.getSupportScreenHeight(act);
			IMEI = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			PHONE_NUMBER = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			String lang = Locale.getDefault().getLanguage();
			// Only the language prefix is mapped: "zh" becomes "cn", "th" stays "th", and anything
			// else becomes "en". processDatas uses this code to pick localized image URLs.
			if(lang.contains("th")){
				LANGUAGE_ISO = "th";
			}else if(lang.contains("zh")){
				LANGUAGE_ISO = "cn";
			}else{
				LANGUAGE_ISO = "en";
			}
			// May be empty; getBasicNode then still sends an empty countrycode.
			COUNTRY_ISO = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
		}
	}
	
	/**
	 * 测试国别
	 * @param iso 国别：印度：in 泰国：th 中国：cn
	 */
	public static void testCountry(String iso){
		// Because initPhoneDatas writes COUNTRY_ISO only on its first run, a value set after that
		// run sticks, while one set before it is overwritten.
		COUNTRY_ISO = iso;
	}
	
	/**
	 * 测试语种
	 * @param iso 语种：英语：en 泰语：th 中文：cn
	 */
	public static void testLanguage(String iso){
		// The same timing as testCountry applies: only values set after initPhoneDatas's first run
		// survive.
		LANGUAGE_ISO = iso;
	}
	
	public static void showIECMoreApps(Context context){
		Intent intent = new Intent(context, GetmoreAPP.class);
		context.startActivity(intent);
	}

	public static void showIECFeedback(Context context){
		Intent intent = new Intent(context, FeedbackAct.class);
		context.startActivity(intent);
	}
	
	/**
	 * Refreshes the more-apps data in the background through GetmoreAPP.
	 */
	public void loadIECMoreAppsDatas(){
		GetmoreAPP.updateInBG(this.activity);
	}
	
	/**
	 * Any failure to start the service is only printed.
	 */
	public void showNotification(){
		try {
			Intent iecNotiSer = new Intent(activity, AdNotificationService.class);
			activity.startService(iecNotiSer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 全屏popup广告业务
	 */
	public void showFullScreen(final boolean testMode) {
		// Clears the debug log that processDatas fills for this run.
		sb = new StringBuffer();
		loadPromoDatas(new PromoBitmapListener() {
			// Ensures only the first non-null bitmap becomes a dialog, because the listener can
			// receive several promos and both cached and server copies; onRetriveBitmap is
			// synchronized so that this flag is read and set under one lock.
			boolean ad_already_shown = false;

			@Override
			public void onRetriveBitmapCount(int number, boolean isCache) {
				// No popup promo at all, whether from cache or server, falls back to the DirectTap
				// full-screen ad.
				if (number == 0) {
					showDirectTapFullScreen(testMode);
				}
			}

			@Override
			public synchronized void onRetriveBitmap(int index, final Bitmap bitmap,
					final String ad_id, boolean isCache) {
				// The count is read before any increment, so a first offer sees 0; that is the
				// value processDatas compared against the preset tries.
				final int count = sPref.getInt(ad_id, 0);
				ULog.debug("show bitmap " + index + " name = " + ad_id
						+ "; notshow = " + ad_already_shown + "; bit = "
						+ bitmap + "; count " + count);
				if (activity != null && !activity.isFinishing()) {
					if (bitmap != null) {
						if (ad_already_shown == false) {
							ad_already_shown = true;
							new Handler(activity.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											showNewAppPopup(ad_id, bitmap);
											// A count of -1 marks a clicked ad, which is left
											// unchanged instead of being incremented to 0.
											if (count >= 0) {
												sPref.edit()
														.putInt(ad_id,
																count + 1)
														.commit();
											}
										}
									});
						}
					} else if (count >= 0) {
						sPref.edit().putInt(ad_id, count + 1).commit();
					}
				}
			}
		}, (float) screenW / (float) STANDAR_WIDTH,
				0, // max number to show, 0 = no limit
				PROMO_LOCATION_POPUP,// location: 0=icon, 1=popup, 2=banner
				ORDER_BY_TIME_LATEST, FOLDER_NAME_POPUP);
	}

	private void showDirectTapFullScreen(boolean testMode) {
		// The starter is given the app's DirectTap id and test mode before the full-screen ad is
		// requested.
		new DirectTap.Starter(activity, activity.getString(R.string.directtap_id))
		.setTestMode(testMode).start();
		new DirectTap.FullScreen(activity).setNoWait(false).show();
	}

	/**
	 * Builds a cancelable dialog around the promo image. The close button cancels it; tapping the
	 * image starts the download flow, logs an analytics event and marks the ad as clicked.
	 */
	private void showNewAppPopup(final String ad_id, Bitmap bitmap) {
		View shareDialog = View.inflate(activity,
				R.layout.ad_cross_popup_dialog, null);

		ImageView iv = (ImageView) shareDialog.findViewById(R.id.popup_image);
		iv.setImageBitmap(bitmap);

		final AlertDialog ad = new AlertDialog.Builder(activity)
				.setView(shareDialog).setCancelable(true).create();
		shareDialog.findViewById(R.id.close_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ad != null && ad.isShowing())
							ad.cancel();
					}
				});

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the user is only prompted about network settings, and the ad
				// is not marked clicked.
				if (!Utils.isNetworkAvailable(v.getContext())) {
					Utils.notifyNetworkSet(new Handler(), v.getContext());
				} else {
					// 启动
					String pkgName = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "packagecode");
					String downloadUrl = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "downloadurl");
					String url_type = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "downloadurltype");
					AdCrossSell.downloadApp(activity, ad_id, pkgName, downloadUrl, url_type, "pop_up");
					EasyTracker.getTracker().sendEvent("new_app_popup", "click", AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "enname"), 1L);
					// 标测已点击
					sPref.edit().putInt(ad_id, -1).commit();
					ad.cancel();
				}
			}
		});
		ad.show();

		// The dialog's parent views exist only after show(), so the walk runs here and makes each
		// background transparent; a cast fails at the first parent that is not a ViewGroup, and
		// the catch ends the walk.
		View pv = shareDialog;
		pv.setBackgroundColor(Color.alpha(0));
		while (pv.getParent() != null) {
			try {
				pv = ((ViewGroup) pv.getParent());
			} catch (Exception e) {
				break;
			}
			pv.setBackgroundColor(Color.alpha(0));
		}
	}

	/**智能处理下载
	 * 传入的downloadUrl的url_type应该是：
	 * 1：包名、2：普通、3：打开APP(同pkg)、4：NeverBlue(替换掉markcode占位符)
	 * @param context
	 * @param pkgName
	 * @param downloadUrl
	 * @param channelEnd
	 */
	static void downloadApp(Context context, String ad_id, String pkgName,String downloadUrl, String url_type, String  channelEnd) {
		// Checked in order: the host app's own package is launched, an installed package with a
		// launch intent is launched, and only otherwise is the URL type consulted. A pkgName of
		// one character or fewer skips both launch checks.
		try {
			if (pkgName != null && pkgName.length() > 1) {
				// 1,打开本APP
				if (context.getPackageName().equalsIgnoreCase(pkgName)) {
					context.startActivity(context.getPackageManager()
							.getLaunchIntentForPackage(pkgName));
					return;
				}
				// 2,已安装
				if (Utils.checkApkExist(context, pkgName) && context.getPackageManager().getLaunchIntentForPackage(pkgName) != null) {
					context.startActivity(context.getPackageManager()
							.getLaunchIntentForPackage(pkgName));
					return;
				}
			}
			
			//3,NeverBlue直接转发
			if(URL_TYPE_NEVERBLUE.equalsIgnoreCase(url_type)){
				// The position sent with the record is always "popup", whatever channelEnd is.
				// When the URL has no placeholder it is opened unchanged and no record is made.
				String url = generateUrlWithMarkcodeAndSendRecord(ad_id, downloadUrl, "popup")[0];
				UtilsMrkt.openURL(context, url);
			}
			
			// 4,包名跳转市场，其他直接打开downloadUrl
			else if (URL_TYPE_PKG.equalsIgnoreCase(url_type)) {
				// Type 1 passes the package, wrapped with channelEnd by
				// UtilsMrkt.wrapPackageForChannel, to UtilsMrkt.goToApps.
				UtilsMrkt.goToApps(
						context,
						UtilsMrkt.wrapPackageForChannel(context,
								pkgName, channelEnd));
			} else {
				UtilsMrkt.openURL(context, downloadUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps an IconBitListener so that each promo becomes a BannerImageView that opens GetmoreAPP
	 * with the ad's fields. Promos for the host app itself and missing or recycled bitmaps are
	 * reported as null. With useCache, stored records are reported first, and loadPromoDatas still
	 * runs, so the listener may get counts and images more than once.
	 */
	private void retriveCustomIconOrBanner(float scale,
			final IconBitListener ibl, final String folderName, final int location, boolean useCache) {
		final PromoBitmapListener cil = new PromoBitmapListener() {
			@Override
			public void onRetriveBitmapCount(int number, boolean isCache) {
				ibl.onRetriveImageCount(number, isCache);
			}

			@Override
			public void onRetriveBitmap(final int index, final Bitmap bitmap,
					final String ad_id, final boolean isCache) {
				if (activity != null && !activity.isFinishing()) {
					new Handler(activity.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									String pkgName = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "packagecode");
									// Keeps the host app from promoting itself.
									if (activity.getPackageName().equalsIgnoreCase(pkgName) || bitmap == null || bitmap.isRecycled()) {
										ibl.onRetriveImage(index, null, false);
										return;
									}
									
									String downloadUrl = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "downloadurl");
									String downloadUrlType = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "downloadurltype");
									final ImageView iv = new BannerImageView(activity);
									iv.setImageBitmap(bitmap);
									
									// GetmoreAPP receives the ad id, URL type, package and URL as
									// extras, so it can act on the click without reading the promo
									// table.
									final Intent intent = new Intent(
											activity,
											GetmoreAPP.class);
									intent.putExtra("ad_id",
											ad_id);
									intent.putExtra(
											"downloadurltype",
											downloadUrlType);
									intent.putExtra(
											"packagecode", pkgName);
									intent.putExtra(
											"downloadurl", downloadUrl);
									intent.putExtra(
											"click", "1");
									intent.putExtra(
											"ad_type", "cross_icon");
									iv.setOnClickListener(new  View.OnClickListener() {
										@Override
										public void onClick(View v) {
											v.getContext().startActivity(
													intent);
										}
									});
									ibl.onRetriveImage(index, iv, isCache);
								}
							});
				}
			}
		};
		
		// Runs on the calling thread: the table reads happen here, and any bitmaps decoded in
		// processDatas are handed on through posted runnables.
		if(useCache){
			List<String> localPromos = AdDataPromo.mSQL.getAllId(null, false, "location=?", new String[]{String.valueOf(location)});
			ibl.onRetriveImageCount(localPromos.size(), true);
			int index = 0;
			for(String promo_id : localPromos){
				String[] datas = AdDataPromo.mSQL.getDataByMainPrpt(promo_id);
				processDatas(datas, cil, folderName, location, scale, index, true);
				index++;
			}
		}
		
		// A limit of 0 leaves out the limit parameter, so the server decides how many promos to
		// return.
		loadPromoDatas(cil, scale, 0, location, ORDER_BY_TIME_LATEST, folderName);
	}

	public void retriveCustomBanner(float scale,
			final IconBitListener ibl, boolean useCache){
		retriveCustomIconOrBanner(scale,ibl, FOLDER_NAME_BANNER, PROMO_LOCATION_BANNER, useCache);
	}
	
	/**
	 * The scale is 1.0 at exactly 540 pixels and screenW/540 otherwise; if initPhoneDatas has not
	 * run, screenW is 0 and so is the scale.
	 */
	public void retriveCustomBanner(final IconBitListener cil, boolean useCache) {
		if (screenW != STANDAR_WIDTH) {
			retriveCustomBanner((float) screenW / (float) STANDAR_WIDTH, cil, useCache);
		} else{
			retriveCustomBanner(1.0f, cil, useCache);
		}
	}
	
	/**
	 * 获取banner图片
	 * @param cil
	 */
	public void retriveCustomBanner(final IconBitListener cil) {
		retriveCustomBanner(cil, false);
	}

	/**
	 * 获取推广Icon图片业务
	 * @param scale
	 * @param ibl
	 * @param useCache
	 */
	public void retriveCustomIcon(float scale, 
			final IconBitListener ibl, boolean useCache) {
		retriveCustomIconOrBanner(scale,ibl, FOLDER_NAME_ICON, PROMO_LOCATION_ICON, useCache);
	}

	/**
	 * 获取推广Icon图片业务
	 * @param cil
	 */
	public void retriveCustomIcon(final IconBitListener cil) {
		retriveCustomIcon(cil, false);
	}
	
	/**
	 * 获取推广Icon图片业务
	 * @param cil
	 * @param useCache 是否使用缓存
	 */
	public void retriveCustomIcon(final IconBitListener cil, boolean useCache) {
		// Same scale rule as retriveCustomBanner, for the icon location.
		if (screenW != STANDAR_WIDTH) {
			retriveCustomIcon((float) screenW / (float) STANDAR_WIDTH, cil,  useCache);
		}else {
			retriveCustomIcon(1.0f, cil,  useCache);
		}
	}

	/**
	 * location: 0=icon, 1=popup, 2=banner
	 * @param cil
	 * @param scale
	 * @param limit
	 * @param location
	 * @param orderby
	 */
	private void loadPromoDatas(final PromoBitmapListener cil, final float scale,
			final int limit, final int location, final int orderby, final String folder) {
		// Does nothing when the network check fails. Otherwise a worker thread races a 5-second
		// timer that delivers cached records against the server request, and timeoutBefore decides
		// which of the two delivers first.
		IEC_NetworkStatusChecker.CheckIfNetworkAvlb(activity, new Handler(activity.getMainLooper()), 
				new IEC_NetworkStatusChecker.DoIfNetwork() {
					@Override
					public void toDo() {
						new Thread(new Runnable() {
							// timeout records that either the timer fired or a non-empty reply
							// arrived; localCacheHandled tells the reply path that cached delivery
							// has finished. Both are volatile because different threads set them.
							volatile boolean timeout = false, localCacheHandled = false;
							/** Sets timeout when take is true; whether the cache or the reply had set it before */
							synchronized boolean timeoutBefore(boolean take) {
								// The read and the set happen under one lock, so the timer and a
								// non-empty reply cannot both see false.
								boolean before = timeout;
								timeout = before || take;
								return before;
							}
							@Override
							public void run() {
								// Read before the request so the timer can deliver these ids, and
								// so that the non-popup path knows which rows to delete.
								final List<String> localPromos = AdDataPromo.mSQL.getAllId(null, false, "location=?", new String[]{String.valueOf(location)});
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// If a non-empty reply has already arrived,
											// timeoutBefore returns true and the cache is never
											// delivered.
											Thread.sleep(5000);
											if(timeoutBefore(true) == false){
												// 优先本地
												try {
													cil.onRetriveBitmapCount(localPromos.size(),
															true);
													if (localPromos.size() > 0) {
														for (int i = 0; i < localPromos.size(); i++) {
															String[] datas = AdDataPromo.mSQL
																	.getDataByMainPrpt(localPromos
																			.get(i));
							
															processDatas(datas, cil, folder, location, scale, i, true);
														}
													}
												} catch (Exception e1) {
													e1.printStackTrace();
												}
												// Set even when delivery threw, so a reply waiting
												// in the loop below is not blocked forever.
												localCacheHandled = true;
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
								
								// request parameter
								Node request = getBasicNode();
								request.addChildren("orderby", orderby);
								request.addChildren("location", location);
								if(limit > 0){request.addChildren("limit", limit);
								}
								boolean cacheFirst = false;
								try {
									String xml = request.trim();
									String xmlContent = XMLParser.sendXML(URL_PROMO, xml);
									// A non-empty reply sets timeout; cacheFirst is true only if
									// the timer fired first. An empty or failed reply leaves
									// timeout unset, so the timer can still deliver the cache
									// after the count-0 call below.
									cacheFirst = timeoutBefore(xmlContent != null && xmlContent.length() > 0);
									// Once the cache has been shown for a popup, a late reply is
									// dropped; icon and banner accept it after the cache.
									if (xmlContent != null && xmlContent.length() > 0 && (!cacheFirst || PROMO_LOCATION_POPUP != location)) {
										if (cacheFirst) {
											// Polls every 100 ms so that server callbacks follow
											// the cached ones instead of interleaving with them.
											while(localCacheHandled == false){
												Thread.sleep(100);
											}
										}
										// 最新处理
										PromoListHandler handler = new PromoListHandler();
										XMLParser.parse(xmlContent, handler);
										if (handler.isStatusSuccess()
												&& handler.getResultCount() > 0) {
											// 处理完后执行回调
											if(PROMO_LOCATION_POPUP != location){
												for(String promo_id : localPromos){
													AdDataPromo.mSQL.deleteDatas(promo_id);
												}
											}
											cil.onRetriveBitmapCount(handler.getResultCount(), false);
											for (int i = 0; i < handler.getResultCount(); i++) {
												String[] datas = handler.getResultAtIndex(i);
												if(PROMO_LOCATION_POPUP != location){
													// Appending the location keeps separate rows per
													// slot, e.g. server id "12" fetched for the banner
													// location is stored as "12_2".
													datas[0] = datas[0] + "_" + location;
												}
												processDatas(datas, cil, folder, location, scale, i, false);
											}
											// Returning here skips the count-0 call, which signals
											// that nothing came from the server.
											return;
										}
									}

								} catch (Exception e) {
								}
								// a popup the cache has handled takes no fallback
								if (!cacheFirst || PROMO_LOCATION_POPUP != location)
									cil.onRetriveBitmapCount(0,
											false);
							}
						}).start();
					}

				}, false);
	}
	
	/**
	 * 处理每个已下载的数据
	 * location=1，并且count不在预设的弹出次数中时，调用cil返回null，并在后台下载图片
	 * location=1，并且本地的count<0（已被点击），调用cil返回null
	 * 
	 * @param datas
	 * @param cil
	 * @param folder
	 * @param location
	 * @param scale
	 * @param index
	 * @param isCache
	 */
	private void processDatas(final String[] datas, final PromoBitmapListener cil,
			final String folder, final int location, final float scale, final int index, final boolean isCache) {
		// Upserts the record into the promo table, picks the image URL for the location and
		// language, logs the try, then reports the bitmap from disk, reports null, or queues a
		// download, depending on the popup rules.
		final String ad_id = datas[0];
		//update
		AdDataPromo.mSQL.updateDatas(ad_id, datas);
		String s = datas[4];// popup default download url
		String url;
		// Image columns: 2 for icon; 3, 5 and 7 for banner (default, cn, th); 4, 6 and 8 for
		// popup. With LANGUAGE_ISO "th" and an empty datas[8], the popup uses datas[4].
		switch (location) {
		case PROMO_LOCATION_ICON:
			url = datas[2];
			break;
		case PROMO_LOCATION_BANNER:
			if ("th".equalsIgnoreCase(LANGUAGE_ISO)
					&& datas[7]!=null && datas[7].length()>0) {
				url = datas[7];
			} else if ("cn".equalsIgnoreCase(LANGUAGE_ISO)
					&& datas[5]!=null && datas[5].length()>0) {
				url = datas[5];
			} else {
				url = datas[3];
			}
			break;
		case PROMO_LOCATION_POPUP:
			if ("th".equalsIgnoreCase(LANGUAGE_ISO)
					&& datas[8]!=null && datas[8].length()>0) {
				url = datas[8];
			} else if ("cn".equalsIgnoreCase(LANGUAGE_ISO)
					&& datas[6]!=null && datas[6].length()>0) {
				url = datas[6];
			} else {
				url = datas[4];
			}
			break;
		default:
			url = datas[2];
			break;
		}
		
		//read local count
		final int count = sPref.getInt(ad_id, 0);
		// datas[20] is the comma-separated list of popup tries, and count + 1 gives a one-based
		// try number for the log.
		s = "AD <" + datas[9] + "> will popup at <" + datas[20] + "> times. This is the <" + (count + 1) + "> try.";
		sb.append(s);
		if(count < 0){
			sb.append(" It has been clicked. Won's be shown any more.");
		}
		sb.append("\n");
		ULog.debug(s);
		
		// Converts one-based tries to counter values, e.g. "1,3" becomes [0, 2], because the
		// counter is 0 on the first offer. Unparseable entries are skipped.
		List<Integer> popup_preset_counts = new ArrayList<Integer>();
		if(datas[20] != null && datas[20].length() > 0){
			String[] countsStr = datas[20].split(",");
			for (int i = 0; i < countsStr.length; i++) {
				try {
					int time_to_popup = Integer.parseInt(countsStr[i]);
					popup_preset_counts.add(time_to_popup - 1);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// With no usable preset, popups appear at counter values 1 and 10, i.e. the 2nd and 11th
		// tries.
		if(popup_preset_counts.size() == 0){
			popup_preset_counts.add(1);
			popup_preset_counts.add(10);
		}
		final String localPath = getCacheFilePath(folder, ad_id);
		// A null path means the ad id would escape its folder; the promo is still counted but gets
		// no image.
		if(localPath == null){
			cil.onRetriveBitmap(index, null, ad_id, isCache);
		}
		//已经被点击就真的不需要再显示了
		else if(location == PROMO_LOCATION_POPUP && count < 0){
			cil.onRetriveBitmap(index, null, ad_id, isCache);
		}
		else if(location == PROMO_LOCATION_POPUP && popup_preset_counts.contains(count) == false){
			cil.onRetriveBitmap(index, null, ad_id, isCache);
			mibl.addToLoadQuene(
					localPath,
					url, DEFAULT_BG_COLOR);
		}
		else{
			// Icons and banners always reach here, as do popups at a preset try; decoding the
			// cached file avoids a download when one exists.
			Bitmap bit = BitmapFactory.decodeFile(localPath);
			if (bit != null) {
				cil.onRetriveBitmap(index,
						bit, ad_id, isCache);
			}else{
				// After the download, the file is decoded again; a failed download gives a null
				// bitmap, which still reaches the listener.
				mibl.addToLoadQuene(
						localPath,
						url, new ImageBackgroundLoader.BGLoadDoneListener() {
							@Override
							public void onBGLoadDone(String path,
									boolean success) {
								Bitmap bit = BitmapFactory.decodeFile(path);
								cil.onRetriveBitmap(
										index,
										bit,
										ad_id, isCache);
							}
						}, DEFAULT_BG_COLOR);
			}
		}
		
	}

	/**
	 * 获取缓存文件路径，路径不在对应文件夹内时返回null
	 */
	private static String getCacheFilePath(String folder, String name) {
		// The canonical check with a trailing separator means "icon" does not match a sibling such
		// as "icon2", and a name like "../popup/x" resolves outside the folder, so null is
		// returned.
		String path = ADCP_SD_PATH + folder + "/" + name;
		try {
			String dirPath = new File(ADCP_SD_PATH, folder).getCanonicalPath() + File.separator;
			if (new File(path).getCanonicalPath().startsWith(dirPath)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the scaled bitmap
	 * 
	 * @param path
	 * @param scale
	 * @return
	 */
	private Bitmap getScaleBitmap(String path, float scale) {
		// Reads the bounds first, then decodes with an integer sample size of 1/scale. A scale of
		// 0.4 gives sampleSize 2, so the image is decoded at half size and then resized to 40% of
		// the original. A scale of 0.5 or above decodes the full image unscaled, and an unreadable
		// file returns null.
		Bitmap bitmap = null;

		BitmapFactory.Options opts;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth == 0) {
				return null;
			}
			int orgW = opts.outWidth;
			int orgH = opts.outHeight;

			int dstW = (int) (orgW * scale);
			int dstH = (int) (orgH * scale);
			opts.inJustDecodeBounds = false;

			int sampleSize = (int) (1 / scale);
			if (sampleSize > 1) {
				opts.inSampleSize = sampleSize;

				bitmap = BitmapFactory.decodeFile(path, opts);
				Bitmap temp = bitmap;
				if (scale != 1.0f) {
					bitmap = createScaleBit(bitmap, dstW, dstH);
				}
				// If resizing failed, the subsampled bitmap is returned instead of null.
				if (bitmap == null) {
					bitmap = temp;
				}

			} else {
				bitmap = BitmapFactory.decodeFile(path, opts);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bitmap;
	}

	private static Bitmap createScaleBit(Bitmap bit, int dstW, int dstH) {
		Bitmap result = null;
		try {
			// Uses no filtering; null is returned on an exception or out-of-memory error.
			result = Bitmap.createScaledBitmap(bit, dstW, dstH, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取基本的node，node内包括：请求码，IMEI码，手机号，国家编号（为空时传：""，必须传不能不传），appcode
	 * @return
	 */
	static Node getBasicNode(){
		// Every request shares this root and these fields. They are read at call time, so values
		// set by testCountry apply to later requests, and countrycode is always present, even when
		// empty.
		Node node = new Node(REQUEST_CODE);
		// 传入参数
		node.addChildren("imei", IMEI);
		node.addChildren("hpnumber", PHONE_NUMBER);
		if(COUNTRY_ISO!=null && COUNTRY_ISO.length()>0){
			node.addChildren("countrycode", COUNTRY_ISO);
		}else{
			node.addChildren("countrycode", "");
		}
		node.addChildren("appcode", APP_CODE);
		return node;
	}
	

	private final static String REQUEST_CODE = "Project-Request";
	
	
	/**
	 * 根据downloadUrl新建一个markcode；
	 * <br>
	 * @param ad_id
	 * @param downloadUrl
	 * @param position
	 */
	public static String[] generateUrlWithMarkcodeAndSendRecord(String ad_id, String downloadUrl, String position){
		// Returns the URL in slot 0 and the markcode in slot 1. Without the placeholder, the URL
		// comes back unchanged, the markcode is "", and no record is stored or sent.
		String[] result = new String[2];
		String markcode = "";
		if(downloadUrl.contains(MARK_CODE_REPLACE)){
			//新建NeverBlue Markcode
			markcode = generateMarkcodeAndRecordAndSendToIECServer(ad_id, downloadUrl, position);
			//更改下载地址
			downloadUrl = downloadUrl.replace(MARK_CODE_REPLACE, markcode);
		}
		result[0] = downloadUrl;
		result[1] = markcode;
		return result;
	}
	
	/**
	 * 根据参数，存入一个dlrSql，并将此dlrSql上传到IEC服务器
	 * @param ad_id
	 * @param downloadUrl
	 * @param position
	 * @return markcode
	 */
	private static String generateMarkcodeAndRecordAndSendToIECServer(String ad_id, String downloadUrl, String position) {
		// Builds a row whose indexes syncResult relies on: 0 app code, 1 unicode, 2 ad id, 3
		// position, 4 URL, 5 package, then statuses 6 create, 7 download, 8 install and 9 launch.
		// Create starts as FAILED so that syncResult sends the start record at once.
		String markcode = generateMarkcode();
		String downAppCode = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "appcode");
		String uniCode = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "unicode");
		String pkgName = AdDataPromo.mSQL.getDataByMainPrpt(ad_id, "packagecode");
		// create markcode
		String[] datas = new String[]{
				downAppCode, 
				uniCode, 
				ad_id, 
				position, 
				downloadUrl, 
				pkgName, 
				SYNC_STATUS_FAILED, // create
				SYNC_STATUS_INIT, // download
				SYNC_STATUS_INIT, // install
				SYNC_STATUS_INIT // launch
		};
		// Uses the static dlrSQL directly, so initIECAdPlatform or initDLRSQL must already have
		// opened it.
		dlrSQL.updateDatas(markcode, datas);
		// 发送及处理返回
		syncResult(markcode, datas);
		return markcode;
	}
	
	/**
	 * 发送NeverBlue markcode dt到IEC服务器
	 * @param markcode
	 * @param downAppCode
	 * @param uniCode
	 * @param position
	 */
	private static void sendDownloadStartRecord(final String markcode, final String downAppCode, final String uniCode, final String position){
		//先更新状态为SENDING
		dlrSQL.updateDatas(markcode, "s_create", SYNC_STATUS_SENDING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// request parameter
				Node request = getBasicNode();
				request.addChildren("downcode", downAppCode);
				request.addChildren("markcode", markcode);
				request.addChildren("unicode", uniCode);
				request.addChildren("position", position);
				try {
					String xml = request.trim();
					String xmlContent = XMLParser.sendXML(URL_DOWNLOAD_BEGIN, xml);
					if (xmlContent != null && xmlContent.length() > 0) {
						XMLHandler handler = new SimpleHandler();
						XMLParser.parse(xmlContent, handler);
						if (handler.isStatusSuccess()
								&& handler.getResultCount() > 0) {
							// After a successful create, syncResult rereads the stored row and
							// pushes any later stage that had already been marked FAILED.
							dlrSQL.updateDatas(markcode, "s_create", SYNC_STATUS_SUCCESS);
							syncResult(markcode, dlrSQL.getDataByMainPrpt(markcode));
							return;
						}
					} 
					// A FAILED create is retried by confirmAllDownloadRecord on the next init, as
					// long as the install status is not SUCCESS.
					dlrSQL.updateDatas(markcode, "s_create", SYNC_STATUS_FAILED);
				} catch (Exception e) {
					e.printStackTrace();
					dlrSQL.updateDatas(markcode, "s_create", SYNC_STATUS_FAILED);
				}
			}
		}).start();
	}
	
	/**
	 * 更新NeverBlue markcode dt到IEC服务器
	 * @param markcode
	 * @param status
	 */
	private static void sendDownloadUpdateRecord(final String markcode, final int status){
		// Skips unknown markcodes. It updates the column of the highest stage in status and sends
		// only when that column is INIT or FAILED, marking it SENDING first so a second call does
		// nothing.
		if(dlrSQL.getAllId().contains(markcode)){
			//需要更新的status
			final String s_now;
			if(status >= DOWN_STATUS_OPEN){
				s_now = dlrSQL.getDataByMainPrpt(markcode, "s_launch");
			}else if(status >= DOWN_STATUS_INSTALL){
				s_now = dlrSQL.getDataByMainPrpt(markcode, "s_install");
			}else{
				s_now = dlrSQL.getDataByMainPrpt(markcode, "s_download");
			}
			if(SYNC_STATUS_INIT.equalsIgnoreCase(s_now) || 
					SYNC_STATUS_FAILED.equalsIgnoreCase(s_now)){
				if(status >= DOWN_STATUS_OPEN){
					dlrSQL.updateDatas(markcode, "s_launch", SYNC_STATUS_SENDING);
				}else if(status >= DOWN_STATUS_INSTALL){
					dlrSQL.updateDatas(markcode, "s_install", SYNC_STATUS_SENDING);
				}else{
					dlrSQL.updateDatas(markcode, "s_download", SYNC_STATUS_SENDING);
				}
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// request parameter
						Node request = getBasicNode();
						request.addChildren("markcode", markcode);
						// The flags are cumulative: status 3 sends downstatus, installstatus and
						// openstatus all set to 1, so one launch update also reports the earlier
						// stages.
						if(status >= DOWN_STATUS_FINISH){
							request.addChildren("downstatus", 1);
						}
						if(status >= DOWN_STATUS_INSTALL){
							request.addChildren("installstatus", 1);
						}
						if(status >= DOWN_STATUS_OPEN){
							request.addChildren("openstatus", 1);
						}
						
						try {
							String xml = request.trim();
							String xmlContent = XMLParser.sendXML(URL_DOWNLOAD_UPDATE, xml);
							if (xmlContent != null && xmlContent.length() > 0) {
								XMLHandler handler = new SimpleHandler();
								XMLParser.parse(xmlContent, handler);
								if (handler.isStatusSuccess()
										&& handler.getResultCount() > 0) {
									// The row is checked again because it may have been removed
									// while the request was running; the result is written only if
									// it still exists.
									if(dlrSQL.getAllId().contains(markcode)){
										if(status >= DOWN_STATUS_OPEN){
									dlrSQL.updateDatas(markcode, "s_launch", SYNC_STATUS_SUCCESS);
										}else if(status >= DOWN_STATUS_INSTALL){
											dlrSQL.updateDatas(markcode, "s_install", SYNC_STATUS_SUCCESS);
										}else{
											dlrSQL.updateDatas(markcode, "s_download", SYNC_STATUS_SUCCESS);
										}
									}
									return;
								}
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(dlrSQL.getAllId().contains(markcode)){
							if(status >= DOWN_STATUS_OPEN){
								dlrSQL.updateDatas(markcode, "s_launch", SYNC_STATUS_FAILED);
							}else if(status >= DOWN_STATUS_INSTALL){
								dlrSQL.updateDatas(markcode, "s_install", SYNC_STATUS_FAILED);
							}else{
								dlrSQL.updateDatas(markcode, "s_download", SYNC_STATUS_FAILED);
							}
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * 生成markcode
	 * 
	 * @return String
	 */
	static String generateMarkcode() {
		// The timestamp's millisecond part is unpadded, so the digit prefix varies in length; five
		// random characters follow it.
		return generateDate1() + generateRandomAllStrAndNum(5);
	}

	/**
	 * 生成时间：yyMMddHHmmssS
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	static String generateDate1() {
		SimpleDateFormat dtFormatter = new SimpleDateFormat("yyMMddHHmmssS");
		return dtFormatter.format(new Date());
	}

	/**
	 * 生成指定位数的随机数字+字符
	 * 
	 * @param n
	 *            为长度
	 */
	static String generateRandomAllStrAndNum(int n) {
		// Each character is drawn independently and uniformly from this pool, so repeats are
		// possible.
		String sources = "qwer1tyuiop2asdf3ghjklzx4cvbn5mQWERTYU6IOPLKJ7HGF8D0SAZXCVB9NM";
		StringBuffer flag = new StringBuffer();
		Random rand = new Random();
		for (int j = 0; j < n; j++) {
			int randNum = rand.nextInt(sources.length());
			flag.append(sources.substring(randNum, randNum + 1));
		}
		return String.valueOf(flag);
	}
	
	
	/**
	 * Runs from initIECAdPlatform. Every record whose install status is not SUCCESS is handed to
	 * syncResult; a record already installed is not selected, even if its launch status is FAILED.
	 */
	private static void confirmAllDownloadRecord() {
		List<String> allRecord = dlrSQL.getAllId(null, false, 
				"s_install<>?", 
				new String[]{SYNC_STATUS_SUCCESS});
		for(String markcode : allRecord){
			syncResult(markcode, dlrSQL);
		}
	}
	
	static void syncResult(String markcode, AdDataDLRecordSQL dlrSQL){
		// A missing or empty row is skipped, so an unknown markcode sends nothing.
		String[] datas = dlrSQL.getDataByMainPrpt(markcode);
		if(datas != null && datas.length > 0){
			syncResult(markcode, datas);
		}
	}
	
	/**
	 * The create record goes first. Once it is SUCCESS, only the highest FAILED stage is sent,
	 * launch before install before download, because its cumulative flags cover the earlier
	 * stages. A create in SENDING, and stages still in INIT, send nothing here.
	 */
	static void syncResult(String markcode, String[] datas) {
		if(SYNC_STATUS_FAILED.equalsIgnoreCase(datas[6]) || 
				SYNC_STATUS_INIT.equalsIgnoreCase(datas[6])){
			sendDownloadStartRecord(markcode, datas[0], datas[1], datas[3]);
		}else if(SYNC_STATUS_SUCCESS.equalsIgnoreCase(datas[6])){
			if(SYNC_STATUS_FAILED.equalsIgnoreCase(datas[9])){
				sendDownloadUpdateRecord(markcode, DOWN_STATUS_OPEN);
			}else if(SYNC_STATUS_FAILED.equalsIgnoreCase(datas[8])){
				sendDownloadUpdateRecord(markcode, DOWN_STATUS_INSTALL);
			}else if (SYNC_STATUS_FAILED.equalsIgnoreCase(datas[7])) {
				sendDownloadUpdateRecord(markcode, DOWN_STATUS_FINISH);
			}
		}
	}

//-------------------------------------------------------------------------------------------------
	private class PromoListHandler extends XMLHandler {
		@Override
		public int getPropertyCount() {
			return AdDataPromoSQL.sub_datas.length;
		}

		@Override
		public String getElementAt(int index) {
			return AdDataPromoSQL.sub_datas[index];
		}

		@Override
		public String getListElement() {
			return "List";
		}
	}
	
}
