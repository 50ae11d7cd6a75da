package iec.wordart.elements;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator, centered in its own area.
 */
public class IEC_LoadingBar extends LinearLayout {

	ProgressBar mBar;

	public IEC_LoadingBar(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		mBar = new ProgressBar(context);
		addView(mBar);
	}

	/**
	 * Replaced rather than restyled, since a ProgressBar's style is fixed when it is built.
	 */
	public void sizeSmall() {
		removeView(mBar);
		mBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		addView(mBar);
	}
}
