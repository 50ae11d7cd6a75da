// Stand-in for Google Analytics v2's EasyTracker: one instance that tracks no activities, and a
// tracker that only logs.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	private static final Tracker tracker = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
