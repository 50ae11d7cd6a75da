/*
 * Shows the trending texts queued in TrendingViewLoader.elementsList as a list, moving each queued
 * text into the shared rows and refreshing the adapter. The inherited network paging adds no data
 * here: the result and UI hooks do nothing and the request body is null.
 */
package iec.wordart.fragments.trending;

import android.content.Context;
import android.util.AttributeSet;

import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.xml.GetWishesListHandler;
import iec.utils_wordart.xml.XMLHandler;
import iec.wordart.R;
import iec.wordart.elements.TrendingViewLoader;
import iec.wordart.fragments.listview.MyListViewAdapter;
import iec.wordart.fragments.listview.MyListViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TrendingListView extends MyListViewParent {

	public static final String WORDART_ITEM_TEXT_KEY = "wordart_trending_item_text";
	public static final String WORDART_ITEM_LIKE_KEY = "wordart_trending_item_like";
	int sampleCacheExcludeCount = 0;
	static boolean usingCacheSampleBit = true;
	/**
	 * Set by initView to the most recently built instance.
	 */
	static TrendingListView mLinearLayout;

	public TrendingListView(Context context) {
		super(context);
	}

	public TrendingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void refresh_current() {
	}

	@Override
	public void initView() {
		mLinearLayout = this;
		addListView();
	}

	public void addListView() {
		super.addListView();
		// Replaces the width-based padding that the parent has just set.
		mListView.setPadding(0, 0, 0, 0);

		getDataFromPhotoAddedList();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private ArrayList<Map<String, Object>> getDataFromPhotoAddedList() {
		// Drains the queue from its head, so order is kept and the queue ends empty. For example,
		// two queued texts become the last two rows and the queue size drops to 0.
		while (!TrendingViewLoader.elementsList.isEmpty()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(WORDART_ITEM_TEXT_KEY, TrendingViewLoader.elementsList.get(0));
			TrendingViewLoader.elementsList.remove(0);
			arrayList.add(map);
		}
		return arrayList;
	}

	@Override
	protected MyListViewAdapter onRequstingNewAdapter() {
		return new TrendingListViewAdapter(getContext(), arrayList,
				R.layout.wordart_trending_list_item, new String[] { WORDART_ITEM_TEXT_KEY },
				new int[] { R.layout.wordart_trending_list_item });
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
	}

	@Override
	public XMLHandler myRequestXMLHandler() {
		return new GetWishesListHandler();
	}

	@Override
	public String myRequestURL() {
		return UtilsShare.getTrendingUrl();
	}

	@Override
	public void handleResult(XMLHandler xmlHandler) {
	}

	@Override
	public String xmlBodyToSend() {
		// With a null body the parent's loading thread sends nothing, so a page load from this
		// view ends on the failure path.
		return null;
	}

	@Override
	public void updateDatasToUI() {

	}

	public void update() {
		// Queued items are drained on the calling thread and the adapter refresh is posted through
		// mHandler, which must already be set. With nothing queued and no network,
		// Utils.notifyNetworkSet is called instead.
		if (TrendingViewLoader.elementsList.size() > 0) {
			getDataFromPhotoAddedList();
			mHandler.post(new Runnable() {
				public void run() {
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
				}
			});
		} else if (!Utils.isNetworkAvailable(mContext)) {
			Utils.notifyNetworkSet(mHandler, mContext);
		}
	}
}
