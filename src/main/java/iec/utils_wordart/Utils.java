/*
 * Static helpers shared across the app: loading bitmaps from assets or a URL, checking
 * connectivity and prompting for network settings, one shared progress dialog, opening store and
 * social pages, launching or installing other packages with referrer data, creating and detecting
 * home-screen shortcuts, reading the app's signature and English strings, and encoding or
 * encrypting text. The class has no instance fields. Its mutable statics are the storage path, the
 * network prompt flag and the progress dialog. The dialog and prompt methods accept a Handler so
 * UI work can be posted to that handler's thread. Each showLoading must be paired with a
 * dismissLoading, because the user cannot cancel the dialog.
 */
package iec.utils_wordart;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import iec.wordart.R;

public class Utils {
	public static final String tag = "IEC Utils Logcat";
	/**
	 * Key passed to ImpData by tryEncrypt; it is public and mutable, so changing it affects every
	 * later encryption.
	 */
	public static String encryptKey = "national";
	/**
	 * Resolved once when the class is initialized.
	 */
	public static final String root_storage = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Default image folder; UtilsFavor copies it into its own static final field when that class
	 * initializes, so a setSDCardPath call made after that does not move the favorites folder.
	 */
	public static String sdImgPath = root_storage+"/.iec/framesforever/";
	
	/**
	 * Points the shared image folder at a subfolder of the hidden .iec directory and returns it,
	 * e.g. "stickers" gives root_storage + "/.iec/stickers/".
	 */
	public static String setSDCardPath(String folder){
		sdImgPath = root_storage+"/.iec/"+folder+"/";
		return sdImgPath;
	}

	/**
	 * Reads the whole asset into memory and decodes it; returns null if the asset cannot be opened
	 * or read, or if the bytes are not a decodable image.
	 */
	public static Bitmap getAssetsBitmap(AssetManager assets,String path) {
		Bitmap bit = null;
		try {
			InputStream is=assets.open(path);
			try {
				// The buffer is sized from available() and filled by a single read(), and decoding
				// uses that same length n.
				int n=is.available();
				byte[] data=new byte[n];
				is.read(data);
				bit=BitmapFactory.decodeByteArray(data, 0, n);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * Downloads the URL into memory in 1 KB chunks on the calling thread, then decodes it. Returns
	 * null on any exception, on OutOfMemoryError or when the data is not an image, and closes the
	 * stream in every case.
	 */
	public static Bitmap getURLBitmap(String url) {
		URL imageurl = null;
		InputStream is = null;
		try {
			imageurl = new URL(url);
			is = imageurl.openStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len = 0;
			while((len=is.read(b,0,1024))!=-1){
				baos.write(b, 0, len);
				baos.flush();
			}
			byte[] bytes = baos.toByteArray();
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			ULog.err("Getting URL bitmap Exception of : " + url);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}
	
	/**
	 * True as soon as any reported network is CONNECTED; false when the service or the network
	 * list is unavailable or nothing is connected.
	 */
	public static boolean isNetworkAvailable(Context mActivity) {
		boolean result = false;
		ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				}
			}
		}
		return result;
	}
	
	/**
	 * Set while the settings prompt is pending or showing, so repeated calls do not stack dialogs;
	 * only the Cancel button and dialog cancellation clear it.
	 */
	static boolean networknotifying = false;
	/**
	 * Posts an alert to the handler's thread offering to open system settings; the context must be
	 * able to host a dialog and start activities.
	 */
	public static void notifyNetworkSet(Handler handler, final Context context) {
		if (!networknotifying ) {
			networknotifying = true;
			handler.post(new Runnable() {				
				@Override
				public void run() {
					new AlertDialog.Builder(context)
						.setMessage(R.string.utils_network_tip)
						.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// API 15 and above opens the general settings screen; older
								// versions open the wireless settings screen.
								if(Build.VERSION.SDK_INT >= 15)
									context.startActivity(new Intent(Settings.ACTION_SETTINGS));
								else
									context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
							}
						})
						.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								networknotifying = false;
							}
						}) 
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								networknotifying = false;
							}
						})
						.show(); 
				}
			});
		}
	}
	
	/**
	 * Debug aid that logs the current call stack to logcat, outermost frame first.
	 */
	public static void whoCallMe(){
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		if(stacks==null || stacks.length<1) return;
		Log.d("WHO CALL ME", " [INFO - Who Call Me] ");
		for(int i=stacks.length-1;i>=0;i--){
			StackTraceElement stack = stacks[i];
			// Skips frames whose class name contains java.lang.Thread, such as the getStackTrace
			// frame itself; the whoCallMe frame is still logged.
			if(stack.getClassName().indexOf("java.lang.Thread")<0)
				Log.d("WHO CALL ME", "at "+ stack.getClassName() + "."
									+ stack.getMethodName() + "                   ("
									+ stack.getFileName() + ":"
									+ stack.getLineNumber() + ")");
		}
	}

	/**
	 * The single progress dialog shared by every showLoading and dismissLoading call.
	 */
	private static ProgressDialog myDialog = null;
	public static void showLoading(Context context) {
		showLoading(context, null, "loading...");
	}
	public static void showLoading(Context context,Handler handler) {
		showLoading(context, handler, "loading...");
	}
	public static void showLoading(Context context, String loadingString) {
		showLoading(context, null, loadingString);
	}	
	/**
	 * With a null handler the dialog is shown on the calling thread, which must then be the UI
	 * thread; otherwise showing is posted to the handler.
	 */
	public static void showLoading(final Context context,Handler handler, final String loadingString) {
		if(handler==null){
			realShowLoading(context, loadingString);
		}else{
			handler.post(new Runnable() {					
				@Override
				public void run() {
					realShowLoading(context, loadingString);
				}
			});
		}
	}
	/**
	 * Creates a dialog only when none is showing, so nested calls keep one dialog and ignore the
	 * later text. The dialog is not cancelable, so a matching dismissLoading is required; creation
	 * failures are printed and swallowed.
	 */
	private static void realShowLoading(Context context, String loadingString) {
		if (myDialog == null || !myDialog.isShowing()) { 
			try{
				myDialog = ProgressDialog.show(context, "", loadingString);
				myDialog.setCancelable(false);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * Dismisses the loading dialog through the given handler,
	 * for when showLoading/dismissLoading are not called on the same thread.
	 * @param handler
	 */
	public static void dismissLoading(Handler handler) {
		handler.post(new Runnable() {					
			@Override
			public void run() {
				realDismissLoading();
			}
		});
	}
	
	/**
	 * Dismisses on the calling thread; use the Handler variant when that is not the UI thread.
	 */
	public static void dismissLoading(){
		realDismissLoading();
	}
	/**
	 * Does nothing when no dialog is showing, so extra dismiss calls have no effect.
	 */
	private static void realDismissLoading(){
		try{
			if (myDialog != null && myDialog.isShowing()) myDialog.dismiss();
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Opens a fixed page in whichever app handles the VIEW intent; like the other Connect methods,
	 * startActivity throws ActivityNotFoundException if none does.
	 */
	public static void ConnectOurFacebook(Context context){		
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://social.example/pages/example-company"));
		context.startActivity(intent);
	}	
	public static void ConnectOurDokuyiFacebook(Context context){		
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://social.example/example-character"));
		context.startActivity(intent);
	}	
	
	public static void ConnectOurGooglePlus(Context context){		
		String url = "https://plus.example/b/000000000000000000000/";
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	public static void ConnectOurDokuyiGooglePlus(Context context){		
		String url = "https://plus.example/u/0/b/000000000000000000000/000000000000000000000/posts";
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	
	public static void ConnectGooglePlay(Context context, String fullVerLink) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setData(Uri.parse(fullVerLink));
		context.startActivity(installIntent);
	}
	
	/**
	 * On tap, opens the store page of targetPackageName, or the network prompt when offline. The
	 * Handler is created inside onClick on the UI thread, so the prompt is posted back to that
	 * thread.
	 */
	public static void ConnectGoogleClickEventForView(View v,
			final String targetPackageName) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isNetworkAvailable(v.getContext()))
					notifyNetworkSet(new Handler(), v.getContext());
				else
					ConnectGooglePlay(v.getContext(), "market://details?id="
							+ targetPackageName);
			}
		});
	}
	
	/**
	 * Launches the package when it is installed and has a launcher activity, otherwise opens its
	 * store page. The referrer suffix is stripped only for the installed check, so
	 * "com.a.b&referrer=..." checks com.a.b but links to details?id=com.a.b&referrer=....
	 */
	public static void goToApps(Context context,String appsPackname) {
		String appPkg = filterWrappedInfo(appsPackname);
		if(checkApkExist(context, appPkg) && context.getPackageManager().getLaunchIntentForPackage(appPkg) != null) {
			Intent LaunchIntent = context.getPackageManager().
					getLaunchIntentForPackage(appPkg);
			context.startActivity(LaunchIntent);
		}
		else {
	        if (!isNetworkAvailable(context))
	            notifyNetworkSet(new Handler(), context);
	        else
	            ConnectGooglePlay(context, "market://details?id=" + appsPackname );
		}
	}
	
	/**
	 * Keeps the part before the first '&': "com.a.b&referrer=x" gives "com.a.b", "&x" gives "",
	 * and a string without '&' is returned as is.
	 */
	public static String filterWrappedInfo(String wrappedPkg) {
        int ind = wrappedPkg.indexOf("&");
        String appPkg = wrappedPkg;
        if(ind == 0) appPkg = "";
        else if(ind > 0)
        	appPkg = wrappedPkg.substring(0, ind);
        return appPkg;
	}
	
	/**
	 * Appends an encoded referrer naming this app as source and, if non-empty, category as medium.
	 * Target "com.a.b", source "com.x" and category "banner" give
	 * "com.a.b&referrer=utm_source%3Dcom.x%26utm_medium%3Dbanner". A target already containing '&'
	 * is returned unchanged, so wrapping twice adds nothing.
	 */
	public static String wrapPackageForChannel(Context source_context, String target_pkg, String category) {		
		StringBuffer sb = new StringBuffer(target_pkg);
		if(!target_pkg.contains("&")) {
			sb.append("&referrer=utm_source%3D").append(source_context.getPackageName());
	    	if( category != null && category.length() > 0) sb.append("%26utm_medium%3D").append(category);
		}
		
		return sb.toString();
	}
	
	/**
	 * Places the values 1 to size-1 at random slots; a taken slot moves the value to the next free
	 * one, wrapping to the front. Exactly one slot keeps 0, so size 4 might give {2,0,3,1}. Size 0
	 * gives an empty array.
	 */
	public static int[] getRandomArray(int size){
		int r;
		int[] randomArray = new int[size];
		for(int i=1;i<randomArray.length;i++){
			r = (int)(Math.random()*randomArray.length);
			if(randomArray[r]==0){
				randomArray[r]=i;
			}else{
				int startR = r;
				if(++r>=randomArray.length) r=0;
				while(true){
					if(r==startR) break;
					if(randomArray[r]==0){
						randomArray[r] = i;
						break;
					}else{
						++r;
						if(r>=randomArray.length) r=0;
					}
					if(r==startR) return randomArray;
				}
			}
		}
		return randomArray;
	}
	
	/**
	 * Ascent is negative, so descent minus ascent is the full line span, rounded up; ascent -11.2
	 * and descent 2.9 give 15.
	 */
	public static int getFontHeight(Paint paint)
	{
	   Paint.FontMetrics fm = paint.getFontMetrics();
	   return (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	/**
	 * Name of the first account of type com.google, or an empty string when there is none.
	 */
	public static String getLoginGmail(Context context){
		AccountManager accountManager=AccountManager.get(context);
		Account[] accounts=accountManager.getAccounts();
		for(Account account:accounts){
			if(account.type.equals("com.google")){
				return account.name;
			}
		}
		return "";
	}
	
	/**
	 * Empty string when the package info cannot be read.
	 */
	public static String getVersionName(Context context){
		String versionName ="";
		try {
			versionName = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * Switches the resources to English, reads the application label, then restores the previous
	 * locale. The read must sit between the two updates to get English text; getEngString follows
	 * the same pattern for any string resource.
	 */
	public static String getEngAppName(Context context) {
		Configuration config = context.getResources().getConfiguration();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Locale oLocale = config.locale;

		config.locale = Locale.ENGLISH;
		context.getResources().updateConfiguration(config, dm);
	    String appname = context.getString(context.getApplicationInfo().labelRes);
	    config.locale = oLocale;
	    context.getResources().updateConfiguration(config, dm);
	    
	    return appname;
	}
	public static String getEngString(Context context, int string_res_id) {
		Configuration config = context.getResources().getConfiguration();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Locale oLocale = config.locale;

		config.locale = Locale.ENGLISH;
		context.getResources().updateConfiguration(config, dm);
	    String appname = context.getString(string_res_id);
	    config.locale = oLocale;
	    context.getResources().updateConfiguration(config, dm);
	    
	    return appname;
	}
	
	/**
	 * False for null or empty names and for unknown packages; GET_UNINSTALLED_PACKAGES also counts
	 * packages uninstalled with their data kept.
	 */
	public static boolean checkApkExist(Context context,String packageName) {
		boolean result = false;
        if (packageName!=null && !"".equals(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                result = true;
            } catch (PackageManager.NameNotFoundException e) { }

        }
        return result;
    }
	
	/**
	 * Current display metrics in pixels, so width and height swap with orientation.
	 */
	public static int getSupportScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getSupportScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Asks the launcher to add a home-screen shortcut to this app's launcher activity. True only
	 * means the broadcast was sent, not that a launcher accepted it; false when the package has no
	 * launcher activity.
	 */
	public static boolean addShortcut(Context context){
		boolean result = false;
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutintent.putExtra("duplicate", false); // 不允许重复创建
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(context.getApplicationInfo().labelRes));// 设置名字
		      
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), context.getApplicationInfo().icon); // 获取快捷键的图标
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 设置图标
		      
		Intent activityIntent = getMainAcitivityIntent(context);
		if (activityIntent != null) {
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
			context.sendBroadcast(shortcutintent);// 发送广播
			result = true;
		}
		return result;
	}
	
	/**
	 * Builds an explicit MAIN/LAUNCHER intent for this package, or returns null when
	 * queryIntentActivities finds no launcher activity.
	 */
	private static Intent getMainAcitivityIntent(Context context) {
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(context.getPackageName());
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
	
		Intent intent = null;
		// Takes the first launcher activity of this package, if it has one.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null) {
			String subPackageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
	
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
	
			ComponentName cn = new ComponentName(subPackageName, className);
	
			intent.setComponent(cn);
		}
		return intent;
	}
	
	/**
	 * Packages whose favorites content providers hasShortcut queries.
	 */
	private static String[] launcherNames = {
		"com.android.launcher",
		"com.android.launcher2", 
		"com.htc.launcher", 
		"com.motorola.launcher", 
		"com.motorola.dlauncher",
		"com.fede.launcher",
		"com.lge.launcher",
		"org.adw.launcher",
		"com.motorola.launcher", 
		"com.motorola.dlauncher",
		"com.lge.launcher",
		"com.gau.go.launcherex"
		};
	
	/**
	 * Queries each listed launcher's favorites provider for a row titled with this app's trimmed
	 * label. A launcher that is absent or refuses access throws or returns null and is skipped, so
	 * the result is true when any listed launcher reports a match.
	 */
	public static boolean hasShortcut(Context context) {
		boolean isInstallShortcut = false;
		
		for(int i=0;i<launcherNames.length;i++){		
			String launcherName = launcherNames[i];    
			final ContentResolver cr = context.getContentResolver();
			final Uri CONTENT_URI = Uri.parse("content://"+launcherName+".settings/favorites?notify=true");
			
			try{
				Cursor c = cr.query(CONTENT_URI,                
		                new String[] { "title", "iconResource" }, "title=?",                
		                new String[] { context.getString(context.getApplicationInfo().labelRes).trim() }, null);
				
				// Matches on the trimmed app label, so another shortcut with the same title also
				// counts.
				if (c != null && c.getCount() > 0) {
					isInstallShortcut = true;
				}
				if (c != null)
					c.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
        return isInstallShortcut;        
	}
	
	/**
	 * First signing signature as a hex character string, or null if the package info cannot be
	 * read.
	 */
	public static String getSingInfo(Context context){
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return packageInfo.signatures[0].toCharsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * SHA-1 digest of the signing certificate's encoded public key, taken from the first signature
	 * only, as 40 lowercase hex characters without separators.
	 */
	public static String getFingerPrint(Context context) { 
		
		PackageManager pm = context.getPackageManager();
	    String packageName = context.getPackageName();
	    int flags = PackageManager.GET_SIGNATURES;
	    PackageInfo packageInfo = null;
	    
	   try {
	      packageInfo = pm.getPackageInfo(packageName, flags);
	   } catch (PackageManager.NameNotFoundException e) {
	      // package not found, should not happen

		   e.printStackTrace();
	   }
	   Signature[] signatures = packageInfo.signatures;
	   byte[] cert = signatures[0].toByteArray();
	   InputStream input = new ByteArrayInputStream(cert);
	   CertificateFactory cf = null;
	      
	   try {
	      cf = CertificateFactory.getInstance("X509");
	   } catch (CertificateException e) {
	      // should never happen
		   e.printStackTrace();
	   }
	   X509Certificate c = null;
	   try {
	      c = (X509Certificate) cf.generateCertificate(input);
	   } catch (CertificateException e) {
	      // should never happen
		   e.printStackTrace();
	   }
	   String hexString = "";
	   try {
	      MessageDigest md = MessageDigest.getInstance("SHA1");
	      byte[] publicKey = md.digest(c.getPublicKey().getEncoded());
	      hexString = byte2HexFormatted(publicKey);
	   } catch (NoSuchAlgorithmException e1) {
	      // should never happen
	  	   e1.printStackTrace();
	   }
	   
	   return hexString;
	} 
	  
	  /**
	   * Each byte is masked to 0-255 and padded to two digits: 10 gives "0a", -1 gives "ff".
	   */
	  private static String byte2HexFormatted(byte[] arr) {
	    StringBuffer str = new StringBuffer();
	    for (int i=0;i < arr.length;i++) {
	        String h = Integer.toHexString(arr[i] & 0xFF);
	        if (h.length() == 1) str.append("0"+h);
	        else str.append(h);
	    }
	    return str.toString();
	  }
	  
	  /**
	   * URL-encodes as UTF-8, e.g. "a b&c" becomes "a+b%26c"; returns the input unchanged on
	   * failure.
	   */
	  public static String tryEncode(String text){
		  try {
			text = URLEncoder.encode(text,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		  return text;
	  }
	  /**
	   * Encrypts with ImpData under encryptKey; on any exception the original text is returned, so
	   * the result does not show whether encryption happened.
	   */
	  public static String tryEncrypt(String text){
		  try {
			text = new ImpData(encryptKey).encrypt(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		  return text;
	  }
	  /**
	   * Encodes first, then encrypts the encoded text.
	   */
	  public static String tryEncodeEncrypt(String text){
		  return tryEncrypt(tryEncode(text));
	  }

      /**
       * Reports root when an su binary exists in either of the two system directories checked.
       */
      public static boolean isRoot(){
          // treated as rooted if the check itself fails
          boolean result = true;
          try {
              result =
                  new File("/system/bin/su").exists() ||
                 (new File("/system/xbin/su").exists());
          } catch (Exception e) { }

           return result;
      }

    /**
     * Packs four values at 7-bit spacing, e.g. {0,0,1,2} gives 1*128 + 2 = 130; needs at least
     * four elements.
     */
    public static int bytesToInt(byte[] bytes){
        return (bytes[0]<<21)+(bytes[1]<<14)+(bytes[2]<<7)+bytes[3];
    }

    /**
     * These log helpers all write under the shared tag.
     */
    @Deprecated
    public static void err(String msg){
        Log.e(tag, msg);
    }
    @Deprecated
    public static void warn(String msg){
        Log.w(tag, msg);
    }
    @Deprecated
    public static void info(String msg){
        Log.i(tag, msg);
    }
    @Deprecated
    public static void debug(String msg){
        Log.d(tag, msg);
    }
	
}
