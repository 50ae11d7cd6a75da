/*
 * Loads pages of word-art entries from a server, one page at a time. Each entry becomes a
 * WordArtElement, is saved to SQL, and its image is queued in the shared static
 * ImageBackgroundLoader. requestPage is the page asked for and curPage the last page finished; a
 * page is requested only when the two are equal, so one request runs at a time. After a
 * successful, non-empty reply, updateDatasToUI runs on the Handler's thread, records the page and
 * asks for the next one. Loading goes on until a reply is empty or fails, and then
 * onLoadNextPageFail resets both counters to 0.
 */
package iec.wordart.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.xml.MyXMLRequest;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.WordartListHandler;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;
import iec.wordart.MainActivity;
import iec.wordart.R;
import iec.wordart.fragments.SettingLanguageFragment;

/**
 * Loader class for loading the weekly elements page by page, saving them
 * and queueing their images, and manage the loading work.
 * 
 */
public class WeeklyViewLoader implements MyXMLRequest {
	
	public static ImageBackgroundLoader imbgload = new ImageBackgroundLoader();
	public static final String REQUEST_NODE = "Project-Request";

	Context mContext;
	Handler mHandler;

	
	/**
	 * Sent as the orderby child; only orderby 0 takes part in the first-id check in handleResult.
	 */
	int orderby = 0;
	String lastId = "";

	/**
	 * Last page whose reply was handled; 0 before any page or after a reset.
	 */
	protected int curPage = 0;

	/**
	 * Page currently requested; it differs from curPage while a request is in flight.
	 */
	protected int requestPage = 0;


	public WeeklyViewLoader(Context ctx ,int orderby) {
		mContext = ctx;
		this.orderby = orderby;
		mHandler = new Handler();
	}

	Context getContext() {
		return mContext;
	}
		
	@Override
	public String xmlBodyToSend() {
		String Langsetting = SettingLanguageFragment.getLanguageString(getContext());
		Node requestData = new Node(REQUEST_NODE);
		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		requestData.addChildren("imei", tm.getDeviceId());
		requestData.addChildren("hpnumber", tm.getLine1Number());
		requestData.addChildren("subpage", requestPage);
		requestData.addChildren("isnew");
		requestData.addChildren("popular");
		requestData.addChildren("orderby", orderby);
		requestData.addChildren("lang", Langsetting);
		// Waits for the ad to finish, at most about 5 seconds.
		long StartMil = System.currentTimeMillis();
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

	
	
	/*
	 * return null if data is null.
	 */
	WordArtElement elementFromeDatas(String[] data) {
		
		if (data == null)
			return null;

		String picid = data[0];

		// Example: id "123" gets the fixed prefix put in front, while an id that already contains
		// the prefix anywhere is kept as it is.
		if (((!picid.contains("kajesj4opw")))) {
			picid = "kajesj4opw" + picid;
		}

	
		WordArtElement socialEle;
		
		socialEle = WordArtElement
				.getInstance(getContext() , picid,
						data[2], data[7], data[8]);
		socialEle.setAddTime(data[3]);
		socialEle.setSize(data[4]);
		socialEle.setIsNew(data[5]);
		socialEle.setIsPopular(data[6]);
		socialEle.setAuthor(data[9]);
		socialEle.setLanguage(data[10]);
		socialEle.setCategoryId(data[11]);
		socialEle.saveDataToSql(getContext());

		return socialEle;
	}
	
	/** 
	 * MyXMLRequest interface 
	 */
	
	@Override
	public XMLHandler myRequestXMLHandler() {
		return new WordartListHandler();
	}

	@Override
	public String myRequestURL() {
		return UtilsShare.getWeeklyUrl();
	}

	
	@Override
	public void handleResult(XMLHandler handler) {
		// Index 0 exists because privateHandleResult calls this only when the result count is
		// above 0.
		String first_id = handler.getResultAtIndex(0)[0];
		// For page 1 the first id is compared with the one stored under "firstid" in the
		// "match_id" preferences. If they match, the whole page is not saved, but
		// privateHandleResult still posts updateDatasToUI, so paging goes on.
		if (requestPage == 1 && orderby == 0){
			SharedPreferences sp = getContext().getSharedPreferences("match_id", Context.MODE_PRIVATE);
			String firstid = sp.getString("firstid", "");
			if (firstid.equalsIgnoreCase(first_id)){
				ULog.debug("there is not update.");
				return;
			}else{
				sp.edit().putString("firstid", first_id).commit();
			}
		}
		for (int i = 0; i < handler.getResultCount(); i++) {
			String[] ss = handler.getResultAtIndex(i);
			// Only entries with all 12 fields are converted, since elementFromeDatas reads up to
			// index 11.
			if (ss.length >= 12) {
				WordArtElement nele = elementFromeDatas(ss);
				
				nele.saveDataToSql(getContext());
				// The element name and field 2 are queued together in the shared image loader.
				imbgload.addToLoadQuene(nele.getName(), ss[2]);
			}
		}
	}
	
	@Override
	public void updateDatasToUI() {

		// Setting curPage equal to requestPage lets loadDatasOfNextPage proceed; for example,
		// after the reply for page 3 the next request is page 4.
		curPage = requestPage;

		loadDatasOfNextPage();
	}
	
	
	/** *Load Top *** */
	
	public synchronized void loadTheFirstPage() {
		// Starts only from the fresh or reset state, where both counters are 0.
		if (requestPage == 0 && curPage == 0) {
			loadDatasOfPage(1);
		}
	}

	public synchronized void loadDatasOfNextPage() {
		if (requestPage == curPage) {
			loadDatasOfPage(curPage + 1);
		}
	}

	public synchronized void loadDatasOfPage(int into) {
		if (Utils.isNetworkAvailable(mContext)) {
			// Example: with curPage 2 and requestPage 2, a call with 3 starts a request; while
			// page 3 is pending every call is ignored.
			if (requestPage == curPage && into > curPage) {
				requestPage = into;
				ULog.debug("loading page ====>" + requestPage);
				startLoadingThread();
			}
		}
	}

	/**
	 * Holds the start time of the newest request; a worker whose captured time no longer matches
	 * drops its reply.
	 */
	long curRequestTime = 0L;
	private void startLoadingThread() {
		if (myRequestURL()==null || myRequestURL().length()==0)
			return;
		
		curRequestTime = System.currentTimeMillis();
		final long requestTime = curRequestTime;

		new Thread(new Runnable() {
			
			public void run() {
		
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
	 * Zeroing both counters lets loadTheFirstPage start again from page 1.
	 */
	public void onLoadNextPageFail() {
		curPage = 0;
		requestPage = 0;
	}

	
	/**
	 * Synchronized with the load methods on this instance, so handling a reply cannot interleave
	 * with starting a request.
	 */
	private synchronized void privateHandleResult(String xmlData) {
		if (xmlData.length() > 0) {
			XMLHandler handler = myRequestXMLHandler();
			XMLParser.parse(xmlData, handler);
			if (handler.isStatusSuccess()) {
				if (handler.getResultCount() > 0) {
					handleResult(handler);
					mHandler.post(new Runnable() {
					
 						public void run() {
 							updateDatasToUI();
 						}
 					});
					return;
				}
			} else {
				mHandler.post(new Runnable() {
 					
 					public void run() {
 						Toast.makeText(getContext(), R.string.network_error,
 								Toast.LENGTH_LONG).show();
 					}
 				});
				ULog.warn("network error statusDesc = "
						+ handler.getStatusDesc());
			}
		} else {
			mHandler.post(new Runnable() {
		
				public void run() {
					Toast.makeText(getContext(), R.string.network_error,
							Toast.LENGTH_LONG).show();
				}
			});
			ULog.warn("network error null");
		}
		// Reached on a success with zero results, a failed status or an empty reply; posting it
		// puts the reset on the same thread as updateDatasToUI.
		mHandler.post(new Runnable() {
 
			public void run() {
				onLoadNextPageFail();
			}
		});
	}
	
}
