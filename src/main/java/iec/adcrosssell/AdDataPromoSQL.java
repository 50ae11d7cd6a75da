package iec.adcrosssell;

import android.content.Context;

import iec.utils.sql.MyIECSQLDatabase;

/**
 * Promo rows (icon, banners, popups) keyed by promoid.
 */
public class AdDataPromoSQL extends MyIECSQLDatabase 
{
	/**
	 * Element names of a promo row of the ad server, also the columns, in the order the callers
	 * index them: [0] ad id, [2] icon, [3]/[5]/[7] banner en/cn/th, [4]/[6]/[8] popup en/cn/th,
	 * [9] name, [20] popup counts ("1,10").
	 */
	final static String[] sub_datas={"adid", "appcode", "iconurl", "bannerurl", "popupurl", "cnbannerurl", "cnpopupurl", "thbannerurl", "thpopupurl", 
		"enname", "cnname", "thname", "endes", "cndes", "thdes", "packagecode", "downloadurl", "downloadurltype", "unicode", "location", "popupcount"}; 
	public AdDataPromoSQL(Context context) 
	{
		super(context);
	}

	@Override
	public String getDatabaseName() 
	{
		return "iecadpromo.db";
	}

	@Override
	public String getTableName() 
	{
		return "adpromo";
	}

	@Override
	public String getMainProperty() 
	{
		return "promoid";
	}

	@Override
	public String getSubPropertyAt(int index) 
	{
		// Callers read rows by the positions listed above, so columns are only appended. Moving
		// one shifts every index above it.
		return sub_datas[index];
	}

	@Override
	public int getSubPropertyCount() {
		
		return sub_datas.length;
	}


}
