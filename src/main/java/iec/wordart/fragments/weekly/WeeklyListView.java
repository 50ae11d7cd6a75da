/*
 * Loads word-art entries for one sort order and shows them two per row in a list. initView2
 * creates a synchronized element list, a Handler and the list view, then fromLocalDatas fills the
 * list from local rows on a worker thread. That thread posts mUpdate to the Handler, which
 * rebuilds the row maps and refreshes the adapter. For network pages, xmlBodyToSend builds the
 * request, handleResult stores each row and queues its image, and updateDatasToUI moves on to the
 * next page. The static map lets the adapter find the view for its order.
 */
package iec.wordart.fragments.weekly;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.TextView;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.UtilsStorage;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.WordartListHandler;
import iec.utils_wordart.xml.XMLHandler;
import iec.wordart.MainActivity;
import iec.wordart.R;
import iec.wordart.elements.WeeklyViewLoader;
import iec.wordart.elements.WordArtElement;
import iec.wordart.fragments.SettingLanguageFragment;
import iec.wordart.fragments.listview.MyListViewAdapter;
import iec.wordart.fragments.listview.MyListViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyListView extends MyListViewParent {

	public static final String WORDART_ITEM_KEY_LEFT = "wordart_weekly_item_image_left";
	public static final String WORDART_ITEM_KEY_RIGHT = "wordart_weekly_item_image_right";
	// one view per order, looked up by the adapter to load the next page
	public static SparseArray<WeeklyListView> mViewMap = new SparseArray<WeeklyListView>();
	/**
	 * Language sent with the most recent request; set in xmlBodyToSend.
	 */
	public String lastLangsetting = "";
	public int orderby = 0;
	List<WordArtElement> elementsList;
	/**
	 * Guards against starting a second loader thread while one runs; every branch of the thread
	 * clears it again.
	 */
	boolean isLoadingLast = false;
	/**
	 * Language of the last local load; for order 0 an unchanged language keeps the list and only
	 * extends it.
	 */
	String lastLocalLangSetting = "";
	String lastId = "";

	public WeeklyListView(Context context) {
		super(context);
	}

	public WeeklyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Also registers this view under the order, so the adapter's loading row calls
	 * loadDatasOfNextPage on the matching view; a later view with the same order replaces the
	 * earlier one.
	 */
	public void orderBy(int order) {
		orderby = order;
		if (mAdapter != null)
			((WeeklyListViewAdapter) mAdapter).mOrderBy = order;
		mViewMap.put(order, this);
	}

	@Override
	protected void initView() {
		// do nothing.
	}

	// init the view
	protected void initView2() {
		// The worker thread of fromLocalDatas fills the list while the UI thread reads it.
		elementsList = Collections.synchronizedList(new ArrayList<WordArtElement>());
		// The Handler binds to the calling thread's looper, and mUpdate posts there, so this must
		// run on the UI thread.
		mHandler = new Handler();
		addListView();
		fromLocalDatas();
	}

	public void fromLocalDatas() {
		// A non-zero order with no network replaces the children with an offline tip and loads
		// nothing.
		if (orderby != 0 && !Utils.isNetworkAvailable(getContext())) {
			removeAllViews();
			TextView tipView = (TextView) inflate(mContext, R.layout.wordart_favor_empty_tips, this)
					.findViewById(R.id.list_view_empty_tip);
			tipView.setText(R.string.weekly_offline_tips);
		} else if (!isLoadingLast) {
			isLoadingLast = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<String[]> list = WordArtElement.getLocalDatas(getContext(), orderby);
					//limit the local image s to 25
					int dataToAdd = list.size();
					if (!Utils.isNetworkAvailable(getContext())) {
						// For example, 40 local rows while offline add at most 25; online all 40
						// are considered.
						dataToAdd = 25;
					}
					int c = 0;
					String localLangSetting = SettingLanguageFragment.getLanguageString(getContext());
					// Non-zero orders always reload from scratch; order 0 clears only when the
					// language changed.
					if (orderby != 0 || !lastLocalLangSetting.equalsIgnoreCase(localLangSetting))
						elementsList.clear();
					lastLocalLangSetting = localLangSetting;
					// Stops early when the list already holds at least as many entries as would be
					// added, e.g. 25 kept entries offline.
					if (dataToAdd <= elementsList.size()) {
						isLoadingLast = false;
					} else if (list.size() > 0) {
						for (final String[] element : list) {
							// Rows shorter than 12 fields are skipped but still count towards
							// dataToAdd and c.
							if (element.length >= 12) {
								WordArtElement mElement = elementFromeDatas(element);
								// Duplicates, judged by WordArtElement equality, leave through
								// continue, so they count towards neither dataToAdd nor c.
								if (elementsList.contains(mElement))
									continue;
								else
									elementsList.add(mElement);
							}
							dataToAdd--;
							c++;
							if (c % 10 == 0) {
								mUpdate(false);
							}
							if (dataToAdd == 0)
								break;
						}
						mUpdate(true);
						isLoadingLast = false;
					} else {
						isLoadingLast = false;
					}
				}
			}).start();
		}
	}

	private void mUpdate(final boolean scrollListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListView != null && mAdapter != null) {
					// The offline tip may have replaced the list, so the list view is reattached
					// before refreshing.
					if (mListView.getParent() == null) {
						removeAllViews();
						addView(mListView);
					}
					// Rows are rebuilt from elementsList before notifying, so the adapter sees the
					// current pairs.
					getDataFromPhotoAddedList();
					mAdapter.notifyDataSetChanged();
					if (scrollListener)
						mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								// Reaching the last row while offline asks the user to turn on
								// the network.
								if (scrollState == SCROLL_STATE_IDLE
										&& mListView.getLastVisiblePosition() >= arrayList.size() - 1) {
									if (!Utils.isNetworkAvailable(view.getContext()))
										Utils.notifyNetworkSet(mHandler, view.getContext());
								}
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
							}
						});
				} else {
					// With no list view or adapter yet, the list is created instead of refreshed.
					addListView();
				}
			}
		});
	}

	public void updateDataFirstTime() {
		initView2();
		// Fetches the first page when order 0 has no entries and the device is online, or when a
		// non-zero order is offline.
		if (((orderby == 0 && elementsList.size() == 0) && Utils.isNetworkAvailable(getContext()))
				|| (orderby != 0 && !Utils.isNetworkAvailable(getContext()))) {
			prepareForReload();
			loadTheFirstPage();
		}
	}

	public void updateData() {
		// Does nothing before initView2 has created the Handler.
		if (mHandler != null)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					fromLocalDatas();
				}
			});
	}

	@Override
	public String xmlBodyToSend() {
		lastLangsetting = SettingLanguageFragment.getLanguageString(getContext());
		Node requestData = new Node("Project-Request");

		TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		requestData.addChildren("imei", tm.getDeviceId());
		requestData.addChildren("hpnumber", tm.getLine1Number());
		requestData.addChildren("subpage", requestPage);
		requestData.addChildren("isnew");
		requestData.addChildren("popular");
		requestData.addChildren("orderby", orderby);
		requestData.addChildren("lang", lastLangsetting);

		// force to wait the ad loaded.
		long StartMil = System.currentTimeMillis();
		// Polls every 500 ms until the ad flag is set; after about 5 s it sets the flag itself, so
		// later calls skip the wait.
		while (!MainActivity.adFinish) {
			try {
				Thread.sleep(500);
				if (System.currentTimeMillis() - StartMil > 5000) {
					MainActivity.adFinish = true;
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return requestData.trim();
	}

	WordArtElement elementFromeDatas(String[] element) {
		if (element == null)
			return null;
		String pictureID = element[0];
		// The prefix is added only when missing, so raw and already prefixed ids give the same
		// name.
		if (!pictureID.contains("kajesj4opw"))
			pictureID = "kajesj4opw" + pictureID;
		// Reads fields up to index 11; callers pass only rows of at least 12 fields.
		WordArtElement e = WordArtElement.getInstance(getContext(), pictureID, element[2], element[7], element[8]);
		e.setAddTime(element[3]);
		e.setSize(element[4]);
		e.setIsNew(element[5]);
		e.setIsPopular(element[6]);
		e.setAuthor(element[9]);
		e.setLanguage(element[10]);
		e.setCategoryId(element[11]);
		// Every element built here is written to SQL; handleResult saves it once more.
		e.saveDataToSql(getContext());
		return e;
	}

	@Override
	public XMLHandler myRequestXMLHandler() {
		return new WordartListHandler();
	}

	@Override
	public String myRequestURL() {
		return UtilsShare.getWeeklyUrl();
	}

	@Override
	public void handleResult(XMLHandler generalHandler) {
		String first_id = generalHandler.getResultAtIndex(0)[0];
		// For page 1 of order 0, a first id equal to the stored "firstid" means nothing changed,
		// and the method returns before saving any row.
		if (requestPage == 1 && orderby == 0) {
			String firstId = getContext().getSharedPreferences("match_id", Context.MODE_PRIVATE)
					.getString("firstid", "");
			if (firstId.equalsIgnoreCase(first_id)) {
				ULog.debug("there is not update.");
				return;
			} else
				getContext().getSharedPreferences("match_id", Context.MODE_PRIVATE).edit()
						.putString("firstid", first_id).commit();
		}
		for (int i = 0; i < generalHandler.getResultCount(); i++) {
			final String[] element = generalHandler.getResultAtIndex(i);
			// Shorter rows are skipped because elementFromeDatas reads up to index 11.
			if (element.length < 12)
				continue;
			WordArtElement mElement = elementFromeDatas(element);
			mElement.saveDataToSql(getContext());
			// Queues field 2 for loading under the element's name.
			WeeklyViewLoader.imbgload.addToLoadQuene(mElement.getName(), element[2]);
		}
	}

	@Override
	public void updateDatasToUI() {
		// The fetched page becomes the current one before the next page is loaded.
		curPage = requestPage;
		loadDatasOfNextPage();
	}
	/**
	 * Number of leading elements whose cached samples cleanCache keeps.
	 */
	static final int sampleCacheExcludeCount = 10;
	private ArrayList<Map<String, Object>> getDataFromPhotoAddedList() {
		arrayList.clear();
		int i = 0;
		// Locks the synchronized list so the loader thread cannot add while pairs are read. Five
		// elements give rows {0,1}, {2,3}, {4}, the last without a right key, which the adapter
		// shows as an empty right half.
		synchronized (elementsList) {
			while (i < elementsList.size()) {
				Map<String, Object> item = new HashMap<String, Object>();

				item.put(WORDART_ITEM_KEY_LEFT, elementsList.get(i));
				i++;
				if (i < elementsList.size()) {
					item.put(WORDART_ITEM_KEY_RIGHT, elementsList.get(i));
					i++;
				}
				arrayList.add(item);
			}
		}
		return arrayList;
	}

	public void cleanCache() {
		List<String> phtIdExcldList = new ArrayList<String>();
		for (int i = 0; i < elementsList.size() && i < sampleCacheExcludeCount; i++) {
			// Elements with an empty name are not excluded from cleaning.
			if (elementsList.get(i).getName().length() > 0)
				phtIdExcldList.add(elementsList.get(i).getName());
		}
		UtilsStorage.cleanSampleCache(phtIdExcldList);
	}

	@Override
	protected MyListViewAdapter onRequstingNewAdapter() {
		WeeklyListViewAdapter mAdapter = new WeeklyListViewAdapter(getContext(), arrayList,
				R.layout.wordart_weekly_list_item, new String[] { WORDART_ITEM_KEY_LEFT, WORDART_ITEM_KEY_RIGHT },
				new int[] { R.id.wordart_weekly_list_item_left, R.id.wordart_weekly_list_item_right });
		// The adapter uses the order to choose between the use count and the favorite count.
		mAdapter.mOrderBy = this.orderby;
		return mAdapter;
	}
}
