package iec.utils_wordart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.google.analytics.tracking.android.EasyTracker;

import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;
import iec.wordart.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UtilsShare {

	public static final String tempStoragePath = "temp/";
	private static final String tempFolder =  "tempfolder/";

	public static void shareBitmap(final Context context,final Bitmap bit, Handler hr, String picId){
		shareBitmap(context, bit, 0, hr, null, picId);
	}
	public static void shareBitmap(final Context context,final Bitmap bit, Handler hr, String packageName, String picId){
		shareBitmap(context, bit, 0, hr, packageName, picId);
	}

	private static void shareBitmap(final Context context,final Bitmap bit, final int strId, final Handler hr, 
			final String packageName, final String picId){

		if(context == null || bit == null){
			return;
		}

		if(context instanceof ImagePickerActivity){
			ULog.info("is image picker");
			ImagePickerActivity act = (ImagePickerActivity) context;
			Intent newIntent = new Intent();
			String newUriString = MediaStore.Images.Media.insertImage(act.getContentResolver(), bit, picId, picId);
			if(newUriString == null){
				return;
			}
			Uri mNewUri = Uri.parse(newUriString);
			newIntent.setData(mNewUri);
			ULog.info("uri is " + mNewUri.toString());
			act.setResult(Activity.RESULT_OK, newIntent);
			act.finish();
		}else{
			Utils.showLoading(context);

			new Thread(new Runnable() {
				public void run() {
					try{
						Uri uri = getTempUri(bit);

						if(uri != null){
							Intent share = new Intent(Intent.ACTION_SEND);  
							share.setType("image/*");  

							share.putExtra(Intent.EXTRA_STREAM, uri);

							if(strId != 0){
								String str = context.getString(strId);
								share.putExtra(Intent.EXTRA_TEXT, str);
							}

							if(packageName != null){
								if(packageName.length() > 0){
									share.setPackage(packageName);
								}
							}

							context.startActivity(Intent.createChooser(share, "Share"));
						}

					}catch(Exception e){
						e.printStackTrace();
					}finally{
						Utils.dismissLoading(hr);
					}
				}
			}).start();

			addUseTime(context, picId);

			if(packageName != null){
				EasyTracker.getTracker().sendEvent("share_operation", packageName, "pic_id_" + picId, 1L);
			}else{
				EasyTracker.getTracker().sendEvent("share_operation", "select_method", "pic_id_" + picId, 1L);
			}
		}
	}

	public static Uri getTempUri(Bitmap bitmap){
		UtilsStorage.deletePic(Utils.sdImgPath + "temp.jpg");
		return getTempUriFromFolder(bitmap, Utils.sdImgPath + tempFolder);
	}

	public static Uri getTempUriFromFolder(Bitmap bitmap, String folderPath){
		deleteSubFiles(folderPath);
		return getTempUri(bitmap, folderPath  + "temp" + System.currentTimeMillis() + ".jpg");
	}

	private static void deleteSubFiles(String folderPath){
		try{
			File folder = new File(folderPath);
			if(folder.isDirectory()){
				File[] fList = folder.listFiles();
				if(fList != null){
					for(File f : fList){
						f.delete();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static Uri getTempUri(Bitmap bitmap, String path){

		File f = new File(path);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}

		Uri uri = null;

		UtilsStorage.deletePic(path);

		if(UtilsStorage.saveBitmapToSd(bitmap, path)){
			File mFile = new File(path);
			uri = Uri.fromFile(mFile);
		}

		return uri;
	}


	static IECServerManager mServerManager;

	public static final void initServerManager(Context context){
		mServerManager = new IECServerManager(context);
	}

	public static String server_domain = "nov.wordart-api.example";
	private static List<String> failServers = new ArrayList<String>();
	public static String full_server_api_head = "http://" + server_domain + "/project/wordart/";

	public static final void failServer(String serverDomain){
		if(!failServers.contains(serverDomain)){
			failServers.add(serverDomain);
			server_domain = mServerManager.moveToNextServerAvailable();
			set_SERVER(server_domain);
			ULog.debug("fail server : " + serverDomain + "\n" + "next server : " + mServerManager.getServerAvailable());
		}
	}

	public static final void set_SERVER(String serverDomain){
		server_domain = serverDomain;
		ULog.debug("set server : " + server_domain);
		full_server_api_head = "http://" + server_domain + "/project/wordart/";
	}

	public static final String getTempURLToServerList(String serverDomain){
		return "http://" + serverDomain + "/project/wordart/" + SERVER_LIST_REQUEST_END;
	}

	public static final String get_CURRENT_SERVER(){
		return server_domain;
	}

	private static final String SERVER_LIST_REQUEST_END = "serverlist.html";
	public static final String getServerListUrl(){
		return full_server_api_head + SERVER_LIST_REQUEST_END;
	}

	private static final String WEEKLY_URL_END = "wordardlist.html";
	public static final String getWeeklyUrl(){
		return full_server_api_head + WEEKLY_URL_END;
	}

	private static final String TRENDING_URL_END = "wordardwishinglist.html";
	public static final String getTrendingUrl(){
		return full_server_api_head + TRENDING_URL_END;
	}

	private static final String SEND_WISH_URL_END = "wordardaddwishing2.html";
	public static final String getSendWishUrl(){
		return full_server_api_head + SEND_WISH_URL_END;
	}

	private static final String NEXT_UPDATE_URL_END = "wordardupdatedate.html";
	public static final String getNextUpdateUrl(){
		return full_server_api_head + NEXT_UPDATE_URL_END;
	}

	private static final String ADD_USE_TIME_END = "wordardaddusetimes.html";
	public static final String getUseStaticsUrl(){
		return full_server_api_head + ADD_USE_TIME_END;
	}

	private static final String ADD_FAV_TIME_END = "wordardaddfavtimes.html";
	public static final String getFavStaticsUrl(){
		return full_server_api_head + ADD_FAV_TIME_END;
	}

	private static final String USER_TOKEN_END = "wordardfbcheck.html";
	public static final String getUserTokenUrl(){
		return full_server_api_head + USER_TOKEN_END;
	}

	private static final String UPLOAD_DATA_URL_END = "wordarduserpicup.html";
	public static final String getUploadDataUrl(){
		return full_server_api_head + UPLOAD_DATA_URL_END;
	}

	public static void addUseTime(final Context context, final String picId){
		sendData(context, getUseStaticsUrl(), picId);

		setUseTime(context, picId, getUseTime(context, picId) + 1);

		addSelfUseTime(context, picId);
	}

	private static MyUsageFrequencySql iuse_sql;

	public static void closeSQL(){
		try {
			if(iuse_sql != null){
				iuse_sql.myDataBase.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		iuse_sql = null;
	}

	private static void addSelfUseTime(Context context, String picId){
		if(iuse_sql == null){
			iuse_sql = new MyUsageFrequencySql(context);
		}
		iuse_sql.addFrequency(picId);
	}

	public static int getSelfUseTime(Context context, String picId){
		if(iuse_sql == null){
			iuse_sql = new MyUsageFrequencySql(context);
		}
		return iuse_sql.getFrequency(picId);
	}

	public static List<String> getSelfUseList(Context context){
		if(iuse_sql == null){
			iuse_sql = new MyUsageFrequencySql(context);
		}
		return iuse_sql.getAllIdOrderByFrequencyMost();

	}

	public static void addFavTime(Context context, final String picId){
		sendData(context, getFavStaticsUrl(), picId);

		setFavTime(context, picId, getFavTime(context, picId) + 1);
	}

	private static final String property_ext_use = "_m_use";
	private static final String property_ext_fav = "_m_fav";

	private static final String prefName = "staticscount";

	public static void setUseTime(Context context, String picId, int count){
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(picId + property_ext_use, count).commit();
	}

	public static void setFavTime(Context context, String picId, int count){
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(picId + property_ext_fav, count).commit();
	}

	public static int getUseTime(Context context, String picId){
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(picId + property_ext_use, 0);
	}

	public static int getFavTime(Context context, String picId){
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(picId + property_ext_fav, 0);
	}

	public static final int ORDER_BY_TIME_LATEST = 0;
	public static final int ORDER_BY_TIME_EARLY = 1;
	public static final int ORDER_BY_SHARE_MOST = 2;
	public static final int ORDER_BY_FAVOR_MOST = 3;

	public static void sendData(final Context context, final String url, final String picId){
		new Thread(new Runnable() {
			@Override
			public void run() {

				Node requestData = new Node("Project-Request");

				TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
				requestData.addChildren("imei", telephonyManager.getDeviceId());
				requestData.addChildren("hpnumber", telephonyManager.getLine1Number());
				requestData.addChildren("email", Utils.getLoginGmail(context));
				requestData.addChildren("picid", picId.replace(MY_PICID_HEAD, ""));

				try {
					XMLParser.sendXML(url, requestData.trim());
				}catch(Exception e){
					ULog.warn("xmlParser.sendXML error == " + e.getMessage());
				}
			}
		}).start();
	}

	public static final String MY_PICID_HEAD = "kajesj4opw";
	public static final String GoogleMarketHead = "market://details?id=";

	public static int NEXT_UPDATE_DAYS = -1;

	public interface NextUpdateCheckOKListener{
		public abstract void nextUpdateIn(int daysRemain);
	}

	public static void checkNextUpdate(final Context context, final NextUpdateCheckOKListener listener){
		if(Utils.isNetworkAvailable(context)){
			new Thread(new Runnable() {
				@Override
				public void run() {

					Node requestData = new Node("Project-Request");

					TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
					requestData.addChildren("imei", telephonyManager.getDeviceId());
					requestData.addChildren("hpnumber", telephonyManager.getLine1Number());
					requestData.addChildren("email", Utils.getLoginGmail(context));

					String xml = "";
					try {
						xml = XMLParser.sendXML(getNextUpdateUrl(), requestData.trim());
					}catch(Exception e){
						ULog.warn("xmlParser.sendXML error == " + e.getMessage());
					}

					if(xml.length() > 0){
						XMLHandler mXmlHandler = new XMLHandler() {

							@Override
							public String getElementAt(int index) {
								return "Day" + (index + 1);
							}

							@Override
							public int getPropertyCount() {
								return 7;
							}
						};

						XMLParser.parse(xml, mXmlHandler);
						if(mXmlHandler.isStatusSuccess() && mXmlHandler.getResultCount() > 0){
							String[] datas = mXmlHandler.getResultAtIndex(0);

							if(datas.length > 0){
								for(int i = 0;i < datas.length;i++){
									NEXT_UPDATE_DAYS = -1;
									try{ NEXT_UPDATE_DAYS = Integer.parseInt(datas[i]);}
									catch(NumberFormatException e){e.printStackTrace();}

									if(NEXT_UPDATE_DAYS >= 0)break;
								}
							}
						}
					}

					listener.nextUpdateIn(NEXT_UPDATE_DAYS);
				}
			}).start(); 
		}
	}

	public static boolean checkIfNeedNotify(Context context){

		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DATE);
		int month_of_year = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		SharedPreferences spref = context.getSharedPreferences("updatedate", Context.MODE_PRIVATE);
		if(spref.getInt("date", -1) != today || spref.getInt("month", -1) != month_of_year || spref.getInt("year", -1) != year){
			return true;
		}else{
			return false;
		}
	}

	public static void saveUpdateDateNow(Context context){

		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DATE);
		int month_of_year = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		SharedPreferences.Editor spe = context.getSharedPreferences("updatedate", Context.MODE_PRIVATE).edit(); 
		spe.putInt("date", today).putInt("month", month_of_year).putInt("year", year).commit();
	}

	public static final String PACKAGE_Facebook = "com.facebook.katana";
	public static final String PACKAGE_Facebook_Messager = "com.facebook.orca";
	public static final String PACKAGE_Line = "jp.naver.line.android";
	public static final String PACKAGE_KaKaoTalk = "com.kakao.talk";
	public static final String PACKAGE_Viber = "com.viber.voip";
	public static final String PACKAGE_WhatsApp = "com.whatsapp";
	public static final String PACKAGE_WeChat = "com.tencent.mm";
	public static final String PACKAGE_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_MessageMe = "com.littleinc.MessageMe"; 
	public static final String PACKAGE_ChatOn = "com.sec.chaton";
}
