/*
 * Stores string records in one SQLite table keyed by a unique main-property column. Subclasses
 * name the database, the table, the main column and an ordered list of sub-property columns. The
 * constructor opens the database and then creates or extends the table to match those names. Every
 * other method addresses values by main-property key and by sub-property position;
 * getIndexOfColume maps a column name to that position. Writes go through putValue, which inserts
 * a new row or updates the existing one depending on whether the key already has a row.
 */
package iec.utils.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import iec.wordart.elements.MyIECSQLDataSource;

import java.util.ArrayList;
import java.util.List;

public abstract class MyIECSQLDatabase implements MyIECSQLDataSource {
	SQLiteDatabase myDataBase;
	private static final String MAIN_PROPERTY_TYPE = "TEXT UNIQUE NOT NULL";
	private static final String OTHER_PROPERTY_TYPE = "TEXT";

	/**
	 * Probes the table with a zero-row query to learn its columns. If the query fails or reports
	 * no columns, the table is created; otherwise each sub-property missing from the table is
	 * added with ALTER TABLE. Existing columns are never removed or retyped.
	 */
	public MyIECSQLDatabase(final Context context) {
		myDataBase = context.openOrCreateDatabase(getDatabaseName(),
				Context.MODE_PRIVATE, null);

		Cursor cursor = null;
		try {
			cursor = myDataBase.rawQuery(
					"SELECT * FROM " + getTableName() + " LIMIT 0", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null || cursor.getColumnCount() <= 0) {
			StringBuffer sqlStr = new StringBuffer();
			sqlStr.append("CREATE TABLE ");
			sqlStr.append(getTableName());
			sqlStr.append("(");

			sqlStr.append(getMainProperty());
			sqlStr.append(" ");
			sqlStr.append(MAIN_PROPERTY_TYPE);

			// For main property k and sub-properties a and b this builds "CREATE TABLE t(k TEXT
			// UNIQUE NOT NULL,a TEXT,b TEXT);".
			for (int i = 0; i < getSubPropertyCount(); i++) {
				sqlStr.append(",");
				sqlStr.append(getSubPropertyAt(i));
				sqlStr.append(" ");
				sqlStr.append(OTHER_PROPERTY_TYPE);
			}
			sqlStr.append(");");
			try {
				myDataBase.execSQL(sqlStr.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			List<String> newColumns = new ArrayList<String>();
			for (int i = 0; i < getSubPropertyCount(); i++) {
				// getColumnIndex returns -1 for a name the table lacks, which marks that
				// sub-property for adding.
				if (cursor.getColumnIndex(getSubPropertyAt(i)) == -1) {
					newColumns.add(getSubPropertyAt(i));
				}
			}
			cursor.close();
			if (newColumns.size() > 0) {
				final String alterPrefix = "ALTER TABLE " + getTableName()
						+ " ADD COLUMN ";
				final String columnSuffix = " TEXT";
				for (int i = 0; i < newColumns.size(); i++) {
					// Each ALTER runs in its own try, so one failing column does not stop the rest
					// from being added.
					try {
						myDataBase.execSQL(alterPrefix + newColumns.get(i)
								+ columnSuffix);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * 删除key为mainPrpt 的数据
	 * 
	 * @param mainPrpt
	 *            the value of main property
	 */
	public void deleteDatas(final String mainPrpt) {
		myDataBase.delete(getTableName(), getMainProperty() + "=?",
				new String[] { mainPrpt });
	}

	/**
	 * Deletes in a single statement every row whose main property matches any of the keys; a null
	 * or empty array deletes nothing. For three keys the clause becomes "<main> IN (?,?,?)", with
	 * the keys bound in order.
	 */
	public void deleteDatas(final String[] mainPrprts) {
		if (mainPrprts != null && mainPrprts.length > 0) {
			// one placeholder per key
			StringBuilder where = new StringBuilder(getMainProperty() + " IN (");
			for (int i = 0; i < mainPrprts.length; i++) {
				where.append(i > 0 ? ",?" : "?");
			}
			where.append(")");
			myDataBase.delete(getTableName(), where.toString(),
					mainPrprts);
		}
	}

	/**
	 * Returns the position of the name among the sub-properties, which is not the table column
	 * index, matched case-sensitively. It returns -1 when the name is absent, and the name-based
	 * callers then do nothing or return null.
	 */
	private int getIndexOfColume(String columeName) {
		for (int i = 0; i < getSubPropertyCount(); i++) {
			if (getSubPropertyAt(i).equals(columeName)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 更新或插入key为mainPrpt 的数据
	 * 
	 * @param mainPrpt
	 *            the value of main property
	 */
	public void updateDatas(final String mainPrpt, final String columeName,
			String data) {
		int index = getIndexOfColume(columeName);
		if (index >= 0) {
			updateDatas(mainPrpt, index, data);
		}
	}

	public void updateDatas(final String mainPrpt, final int index,
			String data) {
		// Null or empty data writes nothing, so this cannot clear a stored value.
		ContentValues values = new ContentValues();
		if ((data != null && data.length() > 0)) {
			values.put(getSubPropertyAt(index), data);
			putValue(mainPrpt, values);
		}
	}

	/**
	 * 更新或插入key为mainPrpt 的数据
	 * 
	 * @param mainPrpt
	 *            the value of main property
	 */
	public void updateDatas(final String mainPrpt, final String[] datas) {
		// datas is matched to the sub-properties by position. Entries beyond the sub-property
		// count are ignored, and missing, null or empty entries leave the stored value untouched.
		// With sub-properties a, b, c and datas {"x", ""}, only a is written. If no entry
		// qualifies, no row is inserted either.
		ContentValues values = new ContentValues();
		for (int i = 0; i < getSubPropertyCount(); i++) {
			if (i < datas.length) {
				if ((datas[i] != null && datas[i].length() > 0)) {
					values.put(getSubPropertyAt(i), datas[i]);
				}
			}
		}
		if (values.size() > 0) {
			putValue(mainPrpt, values);
		}
	}

	/**
	 * Looks up the key first. When no row exists, or the lookup fails, the main property is added
	 * to the values and a new row is inserted; otherwise only the supplied columns of the existing
	 * row are updated.
	 */
	private boolean putValue(final String mainPrpt, ContentValues values) {
		Cursor cursor = null;
		try {
			cursor = myDataBase.query(getTableName(), null, getMainProperty()
					+ "=?", new String[] { mainPrpt }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor == null || cursor.getCount() <= 0
				|| cursor.getColumnCount() <= 1) {
			if (cursor != null) {
				cursor.close();
			}
			values.put(getMainProperty(), mainPrpt);
			myDataBase.insert(getTableName(), null, values);
			return false;
		} else {
			cursor.close();
			myDataBase.update(getTableName(), values, getMainProperty() + "=?",
					new String[] { mainPrpt });
			return false;
		}
	}

	public String getDataByMainPrpt(final String mainPrpt, final String columeName) {
		int index = getIndexOfColume(columeName);
		if (index < 0) {
			return null;
		}
		return getDataByMainPrpt(mainPrpt, index);
	}

	public String getDataByMainPrpt(final String mainPrpt, final int index) {
		// Out-of-range positions return null without querying.
		if (index < 0 || index >= getSubPropertyCount()) {
			return null;
		}
		Cursor cursor = null;
		try {
			final String[] columns = new String[] { getSubPropertyAt(index) };
			cursor = myDataBase.query(getTableName(), columns, getMainProperty()
					+ "=?", new String[] { mainPrpt }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = null;
		if (cursor != null) {
			// Only one column is selected, so column 0 is that sub-property; a key with no row
			// gives null.
			if (cursor.moveToFirst()) {
				data = cursor.getString(0);
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * 通过传入的key 获取数据
	 * 
	 * @param mainPrpt
	 *            the value of main property
	 * @return the sub property values, or null if not found or all empty
	 */
	public String[] getDataByMainPrpt(final String mainPrpt) {
		Cursor cursor = null;
		try {
			cursor = myDataBase.query(getTableName(), null, getMainProperty()
					+ "=?", new String[] { mainPrpt }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing key, a failed query or a table holding only the main column all yield null.
		if (cursor == null || cursor.getCount() <= 0
				|| cursor.getColumnCount() <= 1) {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}

		cursor.moveToFirst();
		String[] result = new String[getSubPropertyCount()];
		StringBuffer resultInfo = new StringBuffer();
		resultInfo.append("(");
		boolean catchAllNull = true;
		for (int i = 0; i < result.length; i++) {
			// Columns are looked up by name, so a sub-property absent from the table leaves null
			// in that slot.
			int col = cursor.getColumnIndex(getSubPropertyAt(i));
			if (col >= 0) {
				result[i] = cursor.getString(col);
				// The literal string "null", in any letter case, counts as empty for the all-empty
				// test.
				if (result[i] != null && !"null".equalsIgnoreCase(result[i])) {
					catchAllNull = false;
				}
			} else {
				result[i] = null;
			}
			resultInfo.append(getSubPropertyAt(i) + " = " + result[i]);
			if (i < result.length - 1) {
				resultInfo.append(", ");
			}
		}
		resultInfo.append(")");
		cursor.close();
		// The array is returned only when at least one slot holds a real value.
		if (catchAllNull) {
			return null;
		}
		return result;
	}

	/**
	 * 获取全部的主属性
	 */
	public List<String> getAllId() {
		return getAllId(null, false);
	}

	/**
	 * up selects ascending order, and COLLATE NOCASE makes the sort ignore letter case. A null or
	 * empty orderBy leaves the row order to SQLite.
	 */
	public List<String> getAllId(String orderBy, boolean up) {
		return getAllId(orderBy, up, null, null);
	}

	public List<String> getAllId(String orderBy, boolean up, String select,
			String[] selectArgs) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = null;
		String orderByStr = null;
		if (orderBy != null && orderBy.length() > 0) {
			if (up) {
				orderByStr = orderBy + " COLLATE NOCASE ASC";
			} else {
				orderByStr = orderBy + " COLLATE NOCASE DESC";
			}
		}
		// An empty selection also drops its arguments, so the query has no WHERE clause and
		// returns every row.
		if (select == null || select.length() == 0) {
			select = null;
			selectArgs = null;
		}

		try {
			cursor = myDataBase.query(getTableName(), null, select, selectArgs,
					null, null, orderByStr);
			if (cursor == null) {
				return result;
			}
			// Reads column 0 of each row. When the constructor created the table, that column is
			// the main property because it is declared first. Any exception is printed, and the
			// rows collected so far are returned.
			if (cursor.moveToFirst()) {
				result.add(cursor.getString(0));
			}
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Because only an open database is closed, this can be called more than once.
	 */
	public void closeDB() {
		if (myDataBase != null && myDataBase.isOpen()) {
			myDataBase.close();
		}
	}

	public boolean isOpen() {
		return (myDataBase != null && myDataBase.isOpen());
	}
}
