// Stand-in for the AdMob SDK's AdView: a banner view that shows nothing and loads no ads.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	/** Takes no room, since it shows nothing. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
