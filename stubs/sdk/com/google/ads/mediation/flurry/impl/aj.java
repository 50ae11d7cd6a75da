// Stand-in for the Flurry SDK's logger: writes to the Android log.
package com.google.ads.mediation.flurry.impl;

import android.util.Log;

final class aj {

	private aj() {
	}

	static void a(String tag, String message) {
		Log.d(tag, message);
	}

	static void a(String tag, String message, Throwable error) {
		Log.d(tag, message, error);
	}
}
