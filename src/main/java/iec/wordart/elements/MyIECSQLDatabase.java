/*
 * Stores string records in one SQLite table whose database name, table name, key column and other
 * columns come from getters this class calls but does not define. The constructor opens the
 * database and tries to create the table. After that, updateDatas inserts or updates a row by its
 * key, getDataByMainPrpt reads a row's other columns back, and getAllId lists the first column of
 * every row, optionally filtered and sorted. All methods share the single handle opened in the
 * constructor.
 */
package iec.wordart.elements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class MyIECSQLDatabase implements MyIECSQLDataSource {

	/**
	 * The key column rejects duplicates and nulls, so each key matches at most one row, and
	 * updateDatas can treat any match as the row to update.
	 */
	private static final String MAIN_PROPERTY_TYPE = "TEXT UNIQUE NOT NULL";
	private static final String OTHER_PROPERTY_TYPE = "TEXT";

	SQLiteDatabase myDataBase;

	/**
	 * The abstract getters run here, before any subclass fields are initialized, so they must not
	 * depend on subclass instance state.
	 */
	public MyIECSQLDatabase(Context ctx) {
		myDataBase = ctx.openOrCreateDatabase(
				getDatabaseName(), Context.MODE_PRIVATE, null);

		StringBuffer sqlStr = new StringBuffer();
		sqlStr.append("CREATE TABLE ");
		sqlStr.append(getTableName());
		sqlStr.append("(");
		sqlStr.append(getMainProperty());
		sqlStr.append(" ");
		sqlStr.append(MAIN_PROPERTY_TYPE);
	
		// Example: key "id" with other columns "name" and "size" builds CREATE TABLE t(id TEXT
		// UNIQUE NOT NULL,name TEXT,size TEXT);
		for (int i=0;i<getSubPropertyCount();i++) {
			sqlStr.append(",");
			sqlStr.append(getSubPropertyAt(i));
			sqlStr.append(" ");
			sqlStr.append(OTHER_PROPERTY_TYPE);
		}
		
		sqlStr.append(");");
		// Fails when the table already exists; that is expected.
		try {
			myDataBase.execSQL(sqlStr.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Upserts by key; datas must hold at least one value per other column, in getter order, or
	 * nothing is written.
	 */
	public void updateDatas(String mainPrpt, String[] datas) {

		if (datas.length < getSubPropertyCount())
			return;

		ContentValues newDatas = new ContentValues();

		for (int i = 0; i < getSubPropertyCount(); i++) {
			// Null or empty values are left out, so an update keeps the stored value for that
			// column and an insert leaves it NULL.
			if (datas[i] != null && datas[i].length()>0)
				newDatas.put(getSubPropertyAt(i), datas[i]);
		}

		Cursor ret = null;
		try {
			ret = myDataBase.query(getTableName(), null, getMainProperty()
					+ "=?", new String[] { mainPrpt }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A matching row with more than the key column is updated; anything else, including a
		// failed query, falls through to an insert.
		if (ret != null && ret.getCount() > 0 && ret.getColumnCount() > 1) {
			// With nothing to change the row is left as it is.
			if (newDatas.size() > 0)
				myDataBase.update(getTableName(), newDatas, getMainProperty()
						+ "=?", new String[] { mainPrpt });
			ret.close();
		} else {
			if (ret != null)
				ret.close();
			// The key is added only on the insert path, so an update never rewrites it.
			newDatas.put(getMainProperty(), mainPrpt);
			myDataBase.insert(getTableName(), null, newDatas);
		}
	}

	/**
	 * Returns the non-key columns of the key's row in getter order; returns null when no row
	 * matches, or when every value is null or the text "null" in any case.
	 */
	public String[] getDataByMainPrpt(String mainPrpt) {
		Cursor ret = null;
		try {
			ret = myDataBase.query(getTableName(), null, getMainProperty()
					+ "=?", new String[] { mainPrpt }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret != null && ret.getCount() > 0 && ret.getColumnCount() > 1) {
			ret.moveToFirst();
			String[] ss = new String[getSubPropertyCount()];
			
			boolean isAllNullString = true;
			
			StringBuffer sb = new StringBuffer();
			sb.append("(");
			for (int i = 0; i < ss.length; i++) {

				ss[i] = ret.getString(ret.getColumnIndex(getSubPropertyAt(i)));
				
				// Example: values [null, "NULL"] make the result null, while ["null", "x"] returns
				// the array as read.
				if (ss[i]!= null && ! "null".equalsIgnoreCase(ss[i])){
					isAllNullString = false;
				}
				
				sb.append(getSubPropertyAt(i));
				sb.append(" = ");
				sb.append(ss[i]);
				if (i < ss.length - 1) {
					sb.append(", ");
				}
			}
			sb.append(")");

			ret.close();
			
		    if(isAllNullString){
		    	ss= null;
		    }
		    
			return ss;
		}
		if (ret != null) {
			ret.close();
		}
		return null;
	}

	public List<String> getAllId() {
		return getAllId(null, false);
	}

	public List<String> getAllId(String sortField , boolean ascend ) {
		return getAllId(sortField, ascend , null, null);
	}
	/**
	 * An empty sortField means no ordering, and an empty whereClause drops valueStrs as well, so
	 * the query gets no selection arguments.
	 */
	public List<String> getAllId(String sortField , boolean ascend , String whereClause, String[] valueStrs) {
		List<String> list = new ArrayList<String>();
		String sortOrder = null;
		if (sortField!=null && sortField.length()>0){
			if (ascend) {
				sortOrder = sortField+" ASC";
			}else{
				sortOrder = sortField+" DESC";
			}
		}
		if (whereClause==null || whereClause.length()==0){
			whereClause = null;
			valueStrs = null;
		}			
		
		Cursor ids = myDataBase.query(getTableName(), null, whereClause, valueStrs, null, null, sortOrder);

		if (ids != null) {
			// Column 0 is the key column, since the constructor creates it first; moveToFirst
			// followed by moveToNext adds each row once, in query order.
			if (ids.moveToFirst())
				list.add(ids.getString(0));

			while (ids.moveToNext()) {
				list.add(ids.getString(0));
			}
			ids.close();
		}
		return list;
	}
}
