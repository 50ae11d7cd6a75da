/*
 * Sends a list of wish texts to a server as an XML request and reports the result through a
 * WishListResultListener on the given Handler's thread. With no network it only calls
 * Utils.notifyNetworkSet and returns. Otherwise it shows a loading indicator, then builds a
 * Project-Request node on a new thread with the device id, line number, login email and one wtextN
 * child per entry. It parses the reply with SimpleHandler, where a status of 200 means success,
 * and ends the thread by dismissing the indicator.
 */
package iec.utils_wordart.wishlist;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.SimpleHandler;
import iec.utils_wordart.xml.XMLParser;
import iec.wordart.R;

import java.util.List;

public class UtilsWishList
{
	private final static String REQUEST_NODE = "Project-Request";

	public static void sendWishlist(final Context mActivity, final Handler mHandler, final List<String> sgList, final WishListResultListener listener)
	{
		if (!Utils.isNetworkAvailable(mActivity))
		{
			Utils.notifyNetworkSet(mHandler, mActivity);
			return;
		}
		else
		{
			Utils.showLoading(mActivity, mActivity.getString(R.string.wishlist_sending));
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Node requestData = new Node(REQUEST_NODE);
				TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
				requestData.addChildren("imei", tm.getDeviceId());
				String phone = tm.getLine1Number();
				// getLine1Number can return null; an empty string keeps Node.trim from writing the
				// text null into the hpnumber element.
				if (phone == null)
				{
					phone = "";
				}
				requestData.addChildren("hpnumber", phone);
				requestData.addChildren("email", Utils.getLoginGmail(mActivity));

				// Numbering starts at 1, so a list of two entries gives wtext1 from index 0 and
				// wtext2 from index 1.
				for (int i = 1; i <= sgList.size(); i++)
				{
					requestData.addChildren("wtext" + i, Utils.tryEncodeEncrypt(sgList.get(i - 1)));
				}

				String xml = "";
				try
				{
					xml = XMLParser.sendXML(UtilsShare.getSendWishUrl(), requestData.trim());
				}
				catch (Exception e)
				{
					// After any exception the reply stays empty, so the empty-reply failure branch
					// below handles it.
					xml = "";
					ULog.warn("xmlParser.sendXML error == " + e.getMessage());
				}

				if (xml.length() > 0)
				{
					SimpleHandler handler = new SimpleHandler();
					XMLParser.parse(xml, handler);
					if (handler.isStatusSuccess())
					{
						// The callback is posted to mHandler so the listener runs on that
						// handler's thread instead of this worker thread.
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (listener != null)
									listener.success();
							}
						});
					}
					else
					{
						// A reply that parses without status 200 gets the same generic message as
						// no reply; only the log keeps statusDesc.
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (listener != null)
									listener.fail(mActivity.getString(R.string.network_error));
							}
						});
						ULog.warn("network error statusDesc = " + handler.getStatusDesc());
					}
				}
				else
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (listener != null)
								listener.fail(mActivity.getString(R.string.network_error));
						}
					});
					ULog.warn("network error null");
				}

				Utils.dismissLoading(mHandler);
			}
		}).start();
	}
}
