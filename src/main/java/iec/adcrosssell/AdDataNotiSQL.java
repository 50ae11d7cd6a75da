package iec.adcrosssell;

import android.content.Context;

import iec.utils.sql.MyIECSQLDatabase;

/**
 * Local copy of the ad server's notifications, one row per notiid.
 */
public class AdDataNotiSQL extends MyIECSQLDatabase 
{
	/**
	 * Element names of a notification row of the ad server, also the columns, in the order the
	 * service indexes them: [0] id, [2] image, [3]-[5] title en/cn/th, [6]-[8] text en/cn/th,
	 * [9] download url, [10] colour, [11] package, [13] HHmm, [14] yyyyMMdd, [15] click,
	 * [16] target, [18] "1" when active, [20] url type. start_time and download_finish are
	 * written by the service only.
	 */
	final static String[] sub_datas={"adid", "enname", "imageurl", "entitle", "cntitle", "thtitle", "entext", "cntext", "thtext", 
		"downloadurl", "bgcolor", "packagecode", "appcode", "notitime", "notidate", "click", "target", "unicode", "active", "addtime", "downloadurltype", 
		"start_time", "download_finish"}; 
	public AdDataNotiSQL(Context context) 
	{
		super(context);
	}

	@Override
	public String getDatabaseName() 
	{
		return "iecadnoti.db";
	}

	@Override
	public String getTableName() 
	{
		return "adnoti";
	}

	@Override
	public String getMainProperty() 
	{
		return "notiid";
	}

	@Override
	public String getSubPropertyAt(int index) 
	{
		// Rows are read by position, so new columns go at the end, as start_time and
		// download_finish do. Inserting one earlier shifts every index above it.
		return sub_datas[index];
	}

	@Override
	public int getSubPropertyCount() {
		
		return sub_datas.length;
	}


}
