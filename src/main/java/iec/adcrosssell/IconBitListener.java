package iec.adcrosssell;

import android.widget.ImageView;

/**
 * 推广Icon或Banner图片的回调
 */
public interface IconBitListener {
	
	/**
	 * @param number 将返回的图片数目
	 * @param isCache 是否来自本地缓存
	 */
	public void onRetriveImageCount(int number, boolean isCache);
	
	/**
	 * @param index 图片序号
	 * @param iv 可点击的图片，无图片时为null
	 * @param isCache 是否来自本地缓存
	 */
	public void onRetriveImage(int index, ImageView iv, boolean isCache);
}
