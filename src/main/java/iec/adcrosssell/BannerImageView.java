package iec.adcrosssell;

import android.content.Context;
import android.widget.ImageView;

/**
 * 推广Icon或Banner的图片，大小随图片而定
 */
public class BannerImageView extends ImageView {

	public BannerImageView(Context context) {
		super(context);
		// The view takes the picture's aspect ratio and scales it whole, with no cropping.
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
