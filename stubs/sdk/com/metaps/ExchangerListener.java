// Stand-in for the Metaps SDK's ExchangerListener: the callbacks of the exchange ad screens.
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {

	void onStartWaiting(Activity activity);

	boolean onShowNotPossible(Activity activity, int reason);

	void onShow(Activity activity);

	void onDismiss(Activity activity, int reason);
}
