// Stand-in for the DirectTap SDK's icon ad view: a view that shows nothing.
package com.directtap;

import android.content.Context;
import android.view.View;

public class DirectTapIcon extends View {

	public DirectTapIcon(Context context) {
		super(context);
	}

	/** Takes no room, since it shows nothing. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
