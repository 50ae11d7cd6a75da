/*
 * Keeps one object per picture name in a static map, so every lookup of the same name returns the
 * same shared instance. The picture is loaded lazily, first from favourites storage and then from
 * stored samples. A copy with a watermark in the bottom-right corner can be built on demand. An
 * author string is kept per name in shared preferences and is reloaded whenever an instance with
 * no author receives a context. Equality is by name only.
 */
package iec.wordart.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.UtilsStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapWithName {
	private static final String prefName = "bit_author";

	static Bitmap WATER_PRINT = null;
	/**
	 * Must run before getWaterBitmap, which draws WATER_PRINT without a null check; once the image
	 * is loaded, later calls do nothing.
	 */
	public static void initWaterPrintBitmap(Context context) {
		if (WATER_PRINT == null) {
			try {
				InputStream is = context.getAssets().open("waterprint.png");
				WATER_PRINT = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The object registers itself in MyBitmapMap before reading the stored author, so later
	 * getInstance calls for this name find it.
	 */
	protected BitmapWithName(Context context, Bitmap bit, String name) {
		this.bitmap = bit;
		this.name = name;
		MyBitmapMap.put(name, this);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
		// Only an empty author is filled from preferences, so an author already set in memory is
		// not overwritten.
		if (getAuthor().length() == 0) {
			String authorName = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(name, "");
			setAuthor(authorName);
		}
	}

	private Context context;

	public Context getContext() {
		return context;
	}

	private static HashMap<String, BitmapWithName> MyBitmapMap = new HashMap<String, BitmapWithName>();

	public static BitmapWithName getInstance(Context context, String name) {
		return getInstance(context, name, null);
	}

	public static BitmapWithName getInstance(Context context, String name, Bitmap bit) {
		BitmapWithName instance = null;
		if (MyBitmapMap.containsKey(name)) {
			instance = MyBitmapMap.get(name);
			if (bit != null) {
				instance.setBitmap(bit);
			}
			instance.setContext(context);
		} else {
			instance = new BitmapWithName(context, bit, name);
		}
		return instance;
	}

	private Bitmap bitmap;
	private final String name;

	/**
	 * Both loaders are tried only while no bitmap is held; if they return null the field stays
	 * null, and the next call tries again.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = UtilsFavor.readFavoriteBitmapByName(name);
			if (bitmap == null) {
				bitmap = UtilsStorage.loadSamplePicByName(name);
			}
		}
		return bitmap;
	}

	public String getName() {
		return name;
	}

	private Bitmap waterBit;
	public static Bitmap lastShared = null;

	public Bitmap getWaterBitmap() {
		Bitmap ret = null;

		if ((ret = getBitmap()) != null) {
			// Only one watermarked bitmap stays alive across all instances. If the last one handed
			// out belongs to another picture, or has been recycled, it is recycled here, and its
			// owner rebuilds its own copy on its next request.
			if (lastShared != null) {
				if (lastShared.equals(waterBit) && !lastShared.isRecycled()) {
					return lastShared;
				} else {
					lastShared.recycle();
					lastShared = null;
				}
			}
			if (waterBit == null || waterBit.isRecycled()) {
				int W = getBitmap().getWidth();
				int H = getBitmap().getHeight();
				waterBit = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(waterBit);
				c.drawBitmap(getBitmap(), 0, 0, waterPaint);
				int w = WATER_PRINT.getWidth();
				int h = WATER_PRINT.getHeight();
				// Aligns the mark to the bottom-right corner; for example, a 400x300 picture with
				// a 50x20 mark has the mark drawn at (350, 280).
				c.drawBitmap(WATER_PRINT, W - w, H - h, waterPaint);
			}
			lastShared = ret = waterBit;
		}
		return ret;
	}

	public void setBitmap(Bitmap bit) {
		bitmap = bit;
	}

	private String author = "";

	public String getAuthor() {
		return author == null ? "" : author;
	}

	public void setAuthor(String author) {
		this.author = author;
		if (this.context != null && this.author != null) {
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(name, author).commit();
		}
	}

	private String language = "";

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	private String categoryName = "";

	public String getCategoryName() {
		return categoryName;
	}

	private String categoryId = "";

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof BitmapWithName) {
			String otherName = ((BitmapWithName) o).name;
			if (otherName != null && otherName.equals(name)) {
				ret = true;
			}
		}
		return ret;
	}
}
