// Stand-in for Google Analytics v2's Tracker: each event is written to the log, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}
}
