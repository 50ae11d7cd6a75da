/*
 * Configures the database helper for word-art rows: database and table names, picid as key column
 * and eleven ordered sub-columns that WordArtElement's string arrays follow index by index.
 */
package iec.wordart.elements;

import android.content.Context;

public class WordartDataSql extends MyIECSQLDatabase 
{
	private final static String[] sub_datas={"picname", "url", "addtime", "size", "isnew", "popular", "usetimes", "favtimes", "author","lang","category"}; 
	public WordartDataSql(Context context) 
	{
		super(context);
	}

	@Override
	public String getDatabaseName() 
	{
		return "iecwordarts.db";
	}

	@Override
	public String getTableName() 
	{
		return "wordartdatas";
	}

	@Override
	public String getMainProperty() 
	{
		return "picid";
	}

	@Override
	public String getSubPropertyAt(int index) 
	{
		// An index outside 0..10 throws ArrayIndexOutOfBoundsException.
		return sub_datas[index];
	}

	@Override
	public int getSubPropertyCount() {
		
		return sub_datas.length;
	}


}
