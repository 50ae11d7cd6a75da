/*
 * Shows favourite word-art images in a two-column list. updateData reads the favourite names,
 * packs them two per row into the inherited arrayList, and then either refreshes the inherited
 * list view or swaps in an empty-tips layout. initView stores the instance in a static field so
 * that the adapter's dialog can call updateData after an item is unfavoured.
 */
package iec.wordart.fragments.favorite;

import android.content.Context;
import android.util.AttributeSet;

import iec.utils_wordart.Utils;
import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.xml.XMLHandler;
import iec.wordart.R;
import iec.wordart.elements.BitmapWithName;
import iec.wordart.fragments.listview.MyListViewAdapter;
import iec.wordart.fragments.listview.MyListViewParent;

import java.util.HashMap;
import java.util.Map;

public class FavoriteListView extends MyListViewParent {
	
	/**
	 * Set by initView to the most recently initialised instance. FavoriteListViewAdapter reaches
	 * this view only through this field.
	 */
	public static FavoriteListView mFavorListView;
	
	/**
	 * Row map keys; onRequstingNewAdapter maps them, in order, to the left and right cell ids.
	 */
	public final static String WORDART_ITEM_KEY_LEFT = "wordart_favor_item_image_left";
	public final static String WORDART_ITEM_KEY_RIGHT = "wordart_favor_item_image_right";
	
	public FavoriteListView(Context context) {
		super(context);
	}
	
	public FavoriteListView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		mFavorListView = this;
		addListView();
	}
	
	public void updateData() {
		if(Utils.isNetworkAvailable(getContext())) {
			String[] nameArray = UtilsFavor.readFavoriteListName();
			// When the name array is null, the previous rows stay in arrayList and are shown again
			// below.
			if(nameArray != null) {
				arrayList.clear();
				Map<String, Object> map;
				// Each pass uses two names, because i is also advanced by the pre-increment below.
				// For example, 5 names give rows (0,1), (2,3) and (4), so the last map has no
				// right key and the adapter hides that cell.
				for(int i = 0; i < nameArray.length; i++) {
					map = new HashMap<String, Object>();
					map.put(WORDART_ITEM_KEY_LEFT, BitmapWithName.getInstance(getContext(), nameArray[i]));
					
					if(++i < nameArray.length) {
						map.put(WORDART_ITEM_KEY_RIGHT, BitmapWithName.getInstance(getContext(), nameArray[i]));
					}
					
					arrayList.add(map);
				}
			}
		} else {
			arrayList.clear();
			
			Utils.notifyNetworkSet(mHandler, mContext);
		}
		
		if(arrayList.size() > 0) {
			// The empty branch removes all child views, so a detached list view is added back
			// rather than just notifying the adapter.
			if(mListView == null || mListView.getParent() == null) {
				addListView();
			} else if(mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			removeAllViews();
			
			inflate(mContext, R.layout.wordart_favor_empty_tips, this);
		}
	}
	
	@Override
	protected MyListViewAdapter onRequstingNewAdapter() {
		return new FavoriteListViewAdapter(getContext(),
        		arrayList, R.layout.wordart_weekly_list_item,
				new String[] { 
        			WORDART_ITEM_KEY_LEFT, 
        			WORDART_ITEM_KEY_RIGHT }, 
						new int[] {
							R.id.wordart_weekly_list_item_left,
							R.id.wordart_weekly_list_item_right});
	}
	
	/**
	 * Rows are built in updateData, so these inherited request hooks do nothing or return null.
	 */
	@Override
	public void handleResult(XMLHandler handler) {}
	@Override
	public void updateDatasToUI() {}
	@Override
	public String myRequestURL() {
		return null;
	}
	@Override
	public String xmlBodyToSend() {
		return null;
	}
	@Override
	public XMLHandler myRequestXMLHandler() {
		return null;
	}
}
