// Stand-in for the Metaps SDK's Exchanger: no exchange ads; the finish screen is a plain dialog
// whose Exit finishes the activity and whose Cancel keeps it.
package com.metaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class Exchanger {

	private Exchanger() {
	}

	public static void start(Activity activity, String appId, int mode, boolean testMode) {
	}

	/**
	 * Shows nothing and calls no listener, so callers that retry on onShowNotPossible stop here.
	 */
	public static void showFullScreen(Activity activity, ExchangerListener listener, boolean testMode) {
	}

	public static void showFinishScreen(final Activity activity, ExchangerListener listener, boolean testMode) {
		new AlertDialog.Builder(activity)
			.setMessage("Exit?")
			.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}
}
