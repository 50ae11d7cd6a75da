package iec.utils_wordart;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * How many times the user shared each word art, keyed by picid.
 */
public class MyUsageFrequencySql {

	private static final String DATABASE_NAME = "iecusefrequency.db";
	private static final String TABLE_NAME = "usefrequency";
	private static final String MAIN_PROPERTY = "picid";
	private static final String FREQUENCY = "frequency";

	SQLiteDatabase myDataBase;

	public MyUsageFrequencySql(Context context) {
		myDataBase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// UNIQUE on picid is what lets INSERT OR IGNORE skip ids that already have a row.
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + MAIN_PROPERTY
				+ " TEXT UNIQUE NOT NULL," + FREQUENCY + " INTEGER NOT NULL DEFAULT 0);");
	}

	public void addFrequency(String picId) {
		// A missing id gets a row at 0 first, so the update below counts the first share as 1.
		myDataBase.execSQL("INSERT OR IGNORE INTO " + TABLE_NAME + "(" + MAIN_PROPERTY + ") VALUES(?)",
				new Object[] { picId });
		myDataBase.execSQL("UPDATE " + TABLE_NAME + " SET " + FREQUENCY + "=" + FREQUENCY + "+1 WHERE "
				+ MAIN_PROPERTY + "=?", new Object[] { picId });
	}

	/**
	 * An id that was never shared returns 0.
	 */
	public int getFrequency(String picId) {
		int frequency = 0;
		Cursor cursor = myDataBase.query(TABLE_NAME, new String[] { FREQUENCY }, MAIN_PROPERTY + "=?",
				new String[] { picId }, null, null, null);
		if (cursor.moveToFirst()) {
			frequency = cursor.getInt(0);
		}
		cursor.close();
		return frequency;
	}

	public List<String> getAllIdOrderByFrequencyMost() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = myDataBase.query(TABLE_NAME, new String[] { MAIN_PROPERTY }, null, null, null,
				null, FREQUENCY + " DESC");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}
}
