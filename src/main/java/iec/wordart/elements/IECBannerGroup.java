/*
 * A horizontal, scrollable strip of icons built from an IconAdapter, which supplies the
 * background, the icon count and size, the scale type, and the selected and unselected image for
 * each index. Tapping an icon calls the adapter's onClickImage and then marks that icon as the
 * single selected one.
 */
package iec.wordart.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IECBannerGroup extends LinearLayout {
	public IECBannerGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IECBannerGroup(Context context) {
		super(context);
	}

	private IconAdapter mIA = null;
	LinearLayout contentLayout;
	int lastClick = -1;

	public IconAdapter getIconAdapter() {
		return mIA;
	}

	/**
	 * Setting a non-null adapter discards all current children and rebuilds the strip; a null
	 * adapter leaves the existing views in place.
	 */
	public void setIconAdapter(IconAdapter iconAdapter) {
		this.mIA = iconAdapter;
		if (mIA != null) {
			this.removeAllViews();
			setBackgroundResource(mIA.background());
			HorizontalScrollView hsv = new HorizontalScrollView(getContext());
			contentLayout = new LinearLayout(getContext());
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < mIA.getCount(); i++) {
				final ImageView iv = new ImageView(getContext());
				iv.setScaleType(mIA.scaleType());
				final int index = i;
				iv.setImageResource(mIA.iconUnSelectAt(i));
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mIA.onClickImage(index, iv);
						setClickAt(index);
					}
				});
				contentLayout.addView(iv, mIA.iconWidth(), mIA.iconHeight());
			}
			hsv.addView(contentLayout);
			this.addView(hsv);
		}
	}

	/**
	 * Restores the unselected image of the previous selection before showing the new one; for
	 * example, with lastClick 2 and i 5, icon 2 reverts and icon 5 is highlighted. A negative i
	 * only clears the old selection, and an i at or beyond the count is ignored.
	 */
	public void setClickAt(int i) {
		if (mIA != null && i < mIA.getCount()) {
			if (lastClick >= 0 && lastClick < mIA.getCount()) {
				((ImageView) contentLayout.getChildAt(lastClick)).setImageResource(mIA.iconUnSelectAt(lastClick));
			}
			lastClick = i;
			if (i >= 0) {
				((ImageView) contentLayout.getChildAt(i)).setImageResource(mIA.iconSelectAt(i));
			}
		}
	}

	interface IconAdapter {
		public int background();

		public int iconWidth();

		public int iconHeight();

		public ImageView.ScaleType scaleType();

		public int getCount();

		public int iconUnSelectAt(int index);

		public int iconSelectAt(int index);

		public int onClickImage(int position, View v);
	}
}
