package iec.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import iec.utils_wordart.ULog;

public class UtilsMrkt
{
	/** package type */

	// channel
	public final static String MarketHead_Google 					= "market://details?id=";
	public final static String MarketHead_Samsung 					= "samsungapps://ProductDetail/";

	public final static String PACKAGE_ChatOn = "com.sec.chaton";
	public final static String PACKAGE_QQ = "com.tencent.mobileqq";
	public final static String PACKAGE_WeChat = "com.tencent.mm";
	public final static String PACKAGE_WhatsApp = "com.whatsapp";
	public final static String PACKAGE_KaKaoTalk = "com.kakao.talk";
	public final static String PACKAGE_Line = "jp.naver.line.android";
	public final static String PACKAGE_Facebook_Messager = "com.facebook.orca";
	public final static String PACKAGE_Facebook = "com.facebook.katana";
	public final static String PACKAGE_MessageMe = "com.littleinc.MessageMe";
	public final static String PACKAGE_Viber = "com.viber.voip";

	/** store link */
	public static final String iec_google_pkg_redshetle = "iec.livewallpaper.redshelter.hd.google.iab";
	public static final String iec_google_pkg_winterwonderland = "iec.livewallpaper.winterwonderland.google.iab";
	public static final String iec_google_pkg_littletown = "iec.livewallpaper.littletown.google.iab";
	public static final String iec_google_pkg_cheer = "iec.livewallpaper.cheer.hd.google.iab";
	public static final String iec_google_pkg_mylittlewonderland = "iec.livewallpaper.mylittlewonderland.iab";

	// apps stickers/photo
	public static final String iec_google_pkg_chatsticker 			= "iec.chatstickers.free";
	public static final String iec_google_pkg_chatemoji 			= "iec.mychatsticker.emoji";
	public static final String iec_google_pkg_chatemoji2_line 		= "iec.mychatsticker2.line";
	public static final String iec_google_pkg_mps 					= "iec.myphotosticker.iab";
	public static final String iec_google_pkg_mps2 					= "iec.myphotosticker2.free";
	public static final String iec_google_pkg_funtext 				= "iec.photo.mytext";
	public static final String iec_google_pkg_photoff 				= "iec.framesforever.free";
	public static final String iec_google_pkg_jewel 				= "iec.jewelsofthezodiac";

	// apps stickers samsung store link
	public static final String iec_samsung_pkg_chatsticker 			= "iec.chatstickers.zico";
	public static final String iec_samsung_pkg_chatemoji 			= "iec.mychatsticker.emoji.samsung";
	public static final String iec_samsung_pkg_photoff 				= "iec.framesforever.samsung";

	// livewallpaper samsung store link
	public static final String iec_samsung_pkg_littlewonderland 	= "iec.livewallpaper.mylittlewonderland.zirconia";
	public static final String iec_samsung_pkg_littletown 			= "iec.livewallpaper.littletown.zirconia";
	public static final String iec_samsung_pkg_cheer 				= "iec.livewallpaper.cheer.zirconia";

	/** GAnalytics */
	public final static String			GAnalytics_ad_banner				= "ad_banner";
	public final static String			GAnalytics_pop_up					= "pop_up";
	public final static String			GAnalytics_notification				= "notification";
	public final static String			GAnalytics_get_more					= "get_more";
	public final static String			GAnalytics_cover_icon				= "cover_icon";
	public final static String			GAnalytics_cross_icon				= "cross_icon";
	
	public static void ConnectOurFacebook(Context context)
	{
		 	
		// startActivity is not guarded here, so an ActivityNotFoundException reaches the caller;
		// openURL catches it instead.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri
				.parse("https://www.facebook.com/pages/Example-Company/100000000000000?ref=tn_tnmn");
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static void ConnectOurDokuyiFacebook(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri
				.parse("https://www.facebook.com/ExampleCharacter?ref=hl");
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	
	public static void ConnectOurGooglePlus(Context context)
	{
		String url = "https://plus.google.com/b/100000000000000000000/";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse( url );
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	public static void ConnectOurDokuyiGooglePlus(Context context)
	{
		String url = "https://plus.google.com/u/0/b/100000000000000000000/100000000000000000000/posts";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse( url );
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Opens any URI string given, like openURL, but lets exceptions from startActivity reach the
	 * caller.
	 */
	@Deprecated
	public static void ConnectGooglePlay(Context context, String fullVerLink)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(fullVerLink);
		intent.setData(uri);
		context.startActivity(intent);
	}
	
	public static void ConnectGoogleClickEventForView(View view, final String targetPackageName)
	{
		// The package is captured now, but the context comes from the clicked view at click time;
		// a wrapped or bare package both work, since goToApps strips the extras.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToApps( v.getContext(), targetPackageName );
			}
		});
	}

	public static void goToApps(Context context, String appsPackname, String GAnalytics)
	{
		// Example: from app "x.y", goToApps(ctx, "a.b", "pop_up") opens
		// "a.b&referrer=utm_source%3Dx.y%26utm_medium%3Dpop_up".
		goToApps( context, wrapPackageForChannel( context, appsPackname, GAnalytics ) );
		
	}
	
	public static void goToApps(Context context, String appsPackname)
	{
		// The bare package is needed for the install check and launch, while the store link below
		// uses the full wrapped string.
		String appPkg = filterWrappedInfo(appsPackname);
		ULog.debug( "goto app "+ appPkg +"; path is "+ appsPackname );
		
		// An installed app with a launcher screen is launched directly and no store page is opened.
		if (Utils.checkApkExist(context, appPkg ) && context.getPackageManager().getLaunchIntentForPackage(appPkg) != null)
		{
			PackageManager packageManager = context.getPackageManager();
			// The launch intent is queried a second time here after the non-null check in the
			// condition.
			Intent LaunchIntent = packageManager.getLaunchIntentForPackage(appPkg);
			context.startActivity(LaunchIntent);
		}
		else
		if ( !Utils.isNetworkAvailable( context ) )
		{
			// new Handler() binds to the calling thread's Looper, so this branch needs a thread
			// that has one, such as the main thread.
			Handler handler = new Handler();
			Utils.notifyNetworkSet( handler, context );
		}
		else
		{
			// the store link keeps the wrapped referrer info
			openURL(context, MarketHead_Google +appsPackname );
		}
	}

	/**
	 * Returns true only when startActivity returned normally; for example, when no activity
	 * handles the URI, the exception is caught and false is returned.
	 */
	public static boolean openURL(Context context, String url)
	{
		Intent installIntent;
		boolean rtn = false;
		try
		{
			installIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse( url );
			installIntent.setData(uri);
			context.startActivity(installIntent);
			rtn = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rtn;
	}

	public static String filterWrappedInfo( String wrappedPkg )
	{
		String path = wrappedPkg;
		String value = "";
		// Examples: "a.b&referrer=x" gives ind 3 and "a.b"; "&x" gives ""; "a.b" has no "&" and is
		// returned whole. A null argument throws NullPointerException here.
		int ind = path.indexOf("&");
		if ( ind == 0 )
			value = "";
		else if ( ind > 0 )
			value = path.substring( 0, ind );
		else
			value = path;
		return value;
	}
	
	
	// Appends a store referrer to the target package unless it already carries extra parameters
	public static String wrapPackageForChannel( Context source_context , 
												String target_pkg, 
												String category )
	{
		StringBuffer sb = new StringBuffer( target_pkg );
		// Any "&" counts as already wrapped, so wrapping twice adds no second referrer. The inner
		// separators are percent-encoded (%3D for "=", %26 for "&") so the whole referrer stays
		// one parameter value.
		if ( !target_pkg.contains( "&" ) )
		{
			sb.append( "&referrer=utm_source%3D" ).append( source_context.getPackageName() );
			// With a null or empty category, only utm_source is added.
			if ( category != null && category.length() > 0 )
				sb.append( "%26utm_medium%3D" ).append ( category );
		}
		return sb.toString();
	}
}
