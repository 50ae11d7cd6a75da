package iec.adcrosssell;

import android.content.Context;

import iec.utils.sql.MyIECSQLDatabase;

/**
 * Local copy of the more-apps list keyed by moreappid. GetmoreAPP.updateInBG empties it and
 * refills it from the server.
 */
public class AdDataMoreAppSQL extends MyIECSQLDatabase 
{
	/**
	 * Element names of a row of the more-apps list of the ad server, also the columns.
	 */
	final static String[] sub_datas={"appid", "iconurl", "enname", "cnname", "thname", "entext", "cntext", "thtext", 
		"packagecode", "downloadurl", "downloadurltype"}; 
	public AdDataMoreAppSQL(Context context) 
	{
		super(context);
	}

	@Override
	public String getDatabaseName() 
	{
		return "iecadmoreapps.db";
	}

	@Override
	public String getTableName() 
	{
		return "admoreapps";
	}

	@Override
	public String getMainProperty() 
	{
		return "moreappid";
	}

	@Override
	public String getSubPropertyAt(int index) 
	{
		// GetmoreAPP reads names at [2]-[4] and texts at [5]-[7] as en/cn/th triples.
		return sub_datas[index];
	}

	@Override
	public int getSubPropertyCount() {
		
		return sub_datas.length;
	}


}
