package iec.utils_wordart;

import android.util.Log;

/**
 * Logcat output under one tag for the whole app; MainActivity sets the tag at start.
 */
public class ULog {

	/**
	 * Until setTag is called, logs go under Utils.tag.
	 */
	private static String tag = Utils.tag;

	public static void setTag(String newTag) {
		tag = newTag;
	}

	public static void debug(String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String msg) {
		Log.w(tag, msg);
	}

	public static void err(String msg) {
		Log.e(tag, msg);
	}
}
