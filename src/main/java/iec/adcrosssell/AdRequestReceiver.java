package iec.adcrosssell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收通知点击的广播（iec.adcrosssell.AD_REQUEST），交给GetmoreAPP按Banner点击处理
 */
public class AdRequestReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 只处理本APP发出的通知
		if (!context.getPackageName().equals(intent.getStringExtra("from_pkg"))) {
			return;
		}
		Intent getmore = new Intent(context, GetmoreAPP.class);
		getmore.putExtras(intent);
		// An activity started from a receiver's context needs a task of its own.
		getmore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(getmore);
	}
}
