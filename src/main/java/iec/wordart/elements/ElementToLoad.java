/*
 * An image job: a local bitmap, a fallback URL, and a callback for the result.
 */
package iec.wordart.elements;

import android.graphics.Bitmap;

public abstract interface ElementToLoad {
	public Bitmap fromLocal();
	public String fromURL();
	public void applyBitmap(Bitmap bitmap);
}
