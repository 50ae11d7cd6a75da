/*
 * Keeps favorite images as files in a favor subfolder of the shared image path and records each
 * favorite's URL in private shared preferences, keyed by its file name. Saving and removing go
 * through refreshPref, which caches the context and preferences in statics. Listing, reading and
 * checking use only the folder, so the files, not the preferences, decide what counts as a
 * favorite.
 */
package iec.utils_wordart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UtilsFavor {
	private final static String sPrefName = "iec_wordart_favorite_list";
	/**
	 * Fixed when this class initializes, so it follows the sdImgPath value at that moment.
	 */
	private final static String fileFolder = Utils.sdImgPath+"favor/";

	private static Context mContext;
	private static SharedPreferences mPref;
	
	/**
	 * A null context reuses earlier preferences; the result is false only if no usable context has
	 * ever been given.
	 */
	public static boolean refreshPref(Context context){
		boolean result =false;
		if(context!=null && mContext != context){// reload the preferences when a different context is given
			mContext = context;
			mPref = mContext.getSharedPreferences(sPrefName,
					Context.MODE_PRIVATE);
		}
		// true when preferences are available, whether loaded now or earlier
		if(mPref!=null) result = true;
		return result;
	}
	
	/**
	 * The URL is recorded only after the bitmap is written, so a failed save leaves the
	 * preferences untouched.
	 */
	public static void saveAsFavor(Context context, final Bitmap bit, final String name, final String url) {
		if(UtilsStorage.saveBitmapToSd(bit, fileFolder+name) && refreshPref(context))
			mPref.edit().putString(name, url).commit();
	}
	
	/**
	 * The preference entry is removed whatever the outcome of deleting the file.
	 */
	public static void removeFavor(Context context, final String name) {
		UtilsStorage.deletePic(fileFolder+name);
		if(refreshPref(context)) 
			mPref.edit().remove(name).commit();
	}

	/**
	 * File names in the folder, or null when it does not exist or cannot be read.
	 */
	public static String[] readFavoriteListName() {
		File folder = new File(fileFolder);
		return (folder.list());
	}
	
	/**
	 * Null when the file is missing or not decodable.
	 */
	public static Bitmap readFavoriteBitmapByName(String name) {
		return BitmapFactory.decodeFile(fileFolder+name);
	}
	
	public static boolean checkFavorName(String name) {
		return (new File(fileFolder+name)).exists();
	}
}
