package iec.adcrosssell;

import android.content.Context;

public class AdDataPromo {
	static AdDataPromoSQL mSQL;
	
	/**
	 * 打开数据库的连接，已打开时不再新建
	 * @param context
	 */
	static void initSQL(Context context){
		// Reopens after a close as well as on first use.
		if (mSQL == null || !mSQL.isOpen()) {
			mSQL = new AdDataPromoSQL(context);
		}
	}
}
