package iec.adcrosssell;

import android.content.Context;

import iec.utils.sql.MyIECSQLDatabase;

/**
 * Row store of iecaddlrecord.db keyed by markcode.
 */
public class AdDataDLRecordSQL extends MyIECSQLDatabase 
{
	/**
	 * Download record of the main key "markcode": [6]-[9] are the sync states of the create,
	 * download, install and launch records (AdCrossSell.SYNC_STATUS_*).
	 */
	final static String[] sub_datas={"appcode", "unicode", "adid", "position", "downloadurl", "packagecode", 
		"s_create", "s_download", "s_install", "s_launch"}; 
	public AdDataDLRecordSQL(Context context) 
	{
		super(context);
	}

	@Override
	public String getDatabaseName() 
	{
		return "iecaddlrecord.db";
	}

	@Override
	public String getTableName() 
	{
		return "addlrecord";
	}

	@Override
	public String getMainProperty() 
	{
		return "markcode";
	}

	@Override
	public String getSubPropertyAt(int index) 
	{
		// index must be below getSubPropertyCount(). Callers read the sync states by position, so
		// reordering sub_datas moves them.
		return sub_datas[index];
	}

	@Override
	public int getSubPropertyCount() {
		
		return sub_datas.length;
	}


}
