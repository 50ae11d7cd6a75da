/*
 * Fetches a list of trending ids from a server on a background thread and keeps the first field of
 * each result in the static elementsList. A load starts only when the network is available and a
 * URL is set. The worker thread builds the request body, sends it and passes the reply to
 * privateHandleResult. That method parses the reply with a GetWishesListHandler and calls
 * handleResult only when the status is success and there is at least one result. curRequestTime
 * makes sure only the reply to the most recently started request is handled.
 */
package iec.wordart.elements;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.xml.GetWishesListHandler;
import iec.utils_wordart.xml.MyXMLRequest;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;
import iec.wordart.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader class for loading the trending element ids into
 * {@link #elementsList}.
 * 
 */
public class TrendingViewLoader implements MyXMLRequest {
	
	Context mContext;
	Handler mHandler;

	public static final String REQUEST_NODE = "Project-Request";
	
	public TrendingViewLoader(Context ctx) {
		mContext = ctx;
		// new Handler() binds to the looper of the thread running the constructor, so the loader
		// is built on a thread that has one.
		mHandler = new Handler();
	}

	Context getContext() {
		return mContext;
	}


	public synchronized void loadTheFirstPage() {
		loadDatasOfPage();
	}
	
	public synchronized void loadDatasOfPage() {
		if (Utils.isNetworkAvailable(mContext)) {
			startLoadingThread();
		}
	}

	/**
	 * Set each time a request starts; each worker keeps its own copy and compares the two once the
	 * reply arrives.
	 */
	long curRequestTime = 0L;
	private void startLoadingThread() {
		if (myRequestURL()==null || myRequestURL().length()==0)
			return;
		
		curRequestTime = System.currentTimeMillis();
		final long requestTime = curRequestTime;

		new Thread(new Runnable() {
			
			public void run() {
		
				// Stays empty if there is no body or sending throws, and privateHandleResult then
				// does nothing.
				String xmlResult = "";
				
				String xmlBody = xmlBodyToSend();
				if (xmlBody!=null && xmlBody.length() > 0) {
					try {
						xmlResult = XMLParser.sendXML(myRequestURL(), xmlBody);
					} catch (Exception e) {
					}
				}
				
				// Only the newest request is handled.
				if (requestTime != curRequestTime) {
					ULog.debug("response ignored due to multi requests.");
					return;
				}
				privateHandleResult(xmlResult);
			}
		}).start();
	}

	/**
	 * Synchronized, so replies handled by this loader fill the list one at a time.
	 */
	private synchronized void privateHandleResult(String xmlData) {
		if (xmlData.length() > 0) {
			XMLHandler handler = myRequestXMLHandler();
			XMLParser.parse(xmlData, handler);
			if (handler.isStatusSuccess()) {
				if (handler.getResultCount() > 0) {
					handleResult(handler);
					
				}
			}
		}
	}

	/**
	 * Static, so all loader instances share it; it is cleared and refilled from the worker thread.
	 */
	public static List<String> elementsList = new ArrayList<String>();

	@Override
	public void updateDatasToUI() {

	}
	
	/** 
	 * MyXMLRequest interface 
	 */
	
	@Override
	public XMLHandler myRequestXMLHandler() {
		return new GetWishesListHandler();
	}

	@Override
	public String myRequestURL() {
		return UtilsShare.getTrendingUrl();
	}
	
	@Override
	public void handleResult(XMLHandler handler) {
		// The new result replaces the ids still held.
		elementsList.clear();
		for (int i = 0; i < handler.getResultCount(); i++) {
			String[] ss = handler.getResultAtIndex(i);
			// Result entries with no fields are skipped.
			if (ss.length >= 1) {
				elementsList.add(ss[0]);
			}
		}
	}
	
	@Override
	public String xmlBodyToSend() {
		Node requestData = new Node(REQUEST_NODE);
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id and line number are sent as the imei and hpnumber children of the request
		// node.
		requestData.addChildren("imei", tm.getDeviceId());
		requestData.addChildren("hpnumber", tm.getLine1Number());
		// Waits for the ad to finish, at most about 5 seconds.
		long StartMil = System.currentTimeMillis();
		// Runs on the worker thread and polls every 500 ms; on timeout it sets the shared flag
		// itself, so later requests do not wait. An interrupt is only logged, and the loop
		// continues.
		while(!MainActivity.adFinish){
			try {
					Thread.sleep(500);
					if ((System.currentTimeMillis()-StartMil)>5000){
						MainActivity.adFinish = true;
						break;
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		return requestData.trim();
	}
}
