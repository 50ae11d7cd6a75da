package iec.wordart.fragments.weekly;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iec.wordart.R;
import iec.wordart.elements.IEC_LoadingBar;
import iec.wordart.elements.WordArtElement;
import iec.wordart.elements.WordArtElementImageView;
import iec.wordart.fragments.listview.MyListViewAdapter;

import java.util.List;
import java.util.Map;

public class WeeklyListViewAdapter extends MyListViewAdapter {
	int mOrderBy = 0;
	int biggestDigi = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The context where the View associated with this adapter
	 *            is running
	 * @param data
	 *            A List of Maps. Each entry in the List corresponds to one row
	 *            in the list. The Maps contain the data for each row, and
	 *            should include all the entries specified in "from"
	 * @param resource
	 *            Resource identifier of a view layout that defines the views
	 *            for this list item. The layout file should include at least
	 *            those named views defined in "to"
	 * @param from
	 *            A list of column names that will be added to the Map
	 *            associated with each item.
	 * @param to
	 *            The views that should display column in the "from" parameter.
	 *            The first N views in this list are given the values of the
	 *            first N columns in the from parameter.
	 */
	public WeeklyListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		// The typeface is static, so it is read from assets once and shared by every adapter.
		if (tf == null)
			tf = Typeface.createFromAsset(context.getAssets(), "rockeb.ttf");
	}

	@Override
	protected void bindView(int position, View view) {
		// Positions past the end of the data leave the row unbound.
		if (mData.size() > position) {
			final Map<String, ?> dataSet = mData.get(position);
			if (dataSet == null)
				return;
			final int len = mTo.length;
			RelativeLayout listItem;
			// Each row has a left and a right cell, matched by index between mFrom and mTo.
			for (int i = 0; i < len; i++) {
				View v = view.findViewById(mTo[i]);
				if (v != null && (v instanceof RelativeLayout)) {
					listItem = (RelativeLayout) v;
					if (dataSet.containsKey(mFrom[i])) {
						final Object obj = dataSet.get(mFrom[i]);
						if (obj instanceof WordArtElement) {
							WordArtElementImageView waeiv = (WordArtElementImageView) listItem
									.findViewById(R.id.wordart_weekly_list_item_image);
							waeiv.setVisibility(View.VISIBLE);

							((WordArtElement) obj).setImageView(waeiv);
							((WordArtElement) obj).loadPic();
							// A reused cell may still hold the loading bar from an earlier bind;
							// it is taken out once the cell shows an element.
							if (lastProgressBar != null) {
								if (listItem.equals(lastProgressBar.getParent())) {
									listItem.removeView(lastProgressBar);
								}
							}
							// order 2 shows the use count, order 3 the favorite count
							if (2 == mOrderBy || 3 == mOrderBy) {
								TextView tv = (TextView) listItem.findViewById(R.id.wordart_weekly_list_item_favor);
								tv.setVisibility(View.VISIBLE);
								int time = 0;
								int digi = 0;

								if (2 == mOrderBy) {
									tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_share_on, 0, 0, 0);
									time = ((WordArtElement) obj).getUseTime();
								} else {
									tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.button_favor_on, 0, 0, 0);
									time = ((WordArtElement) obj).getFavTime();
								}
								// Digit count minus one: 0 to 9 give 0, 10 to 99 give 1.
								digi = time > 0 ? (int) Math.log10(time) : 0;
								int space = 0;
								// biggestDigi only grows over the adapter's life, so shorter
								// numbers bound later are padded to the widest one seen so far.
								if (biggestDigi < digi)
									biggestDigi = digi;
								else
									space = biggestDigi - digi;
								if (space > 0) {
									StringBuffer sb = new StringBuffer();
									sb.append(time);
									while (space > 0) {
										// Each missing digit is padded with one en space, so
										// counts line up. For example 7 after 1234 seen gets three
										// spaces.
										sb.append("&#8194;");
										space--;
									}
									tv.setText(Html.fromHtml(sb.toString()));
								} else
									tv.setText(Integer.toString(time));
							} else {
								listItem.findViewById(R.id.wordart_weekly_list_item_favor).setVisibility(View.GONE);
							}
						} else if (obj instanceof Boolean) {
							listItem.findViewById(R.id.wordart_weekly_list_item_image).setVisibility(View.INVISIBLE);
							// Only one loading bar exists per adapter; it is moved from its old
							// parent before being added here.
							if (lastProgressBar == null) {
								lastProgressBar = new IEC_LoadingBar(listItem.getContext());
								lastProgressBar.sizeSmall();
							} else {
								removeProgressBar();
							}
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							((RelativeLayout) v).addView(lastProgressBar, params);
							// Relies on orderBy having registered a view for this order; otherwise
							// get returns null.
							WeeklyListView.mViewMap.get(mOrderBy).loadDatasOfNextPage();
							listItem.findViewById(R.id.wordart_weekly_list_item_favor).setVisibility(View.GONE);
						}
					} else {
						// A cell with no data for its key, such as the right cell of an odd last
						// row, stays blank.
						listItem.findViewById(R.id.wordart_weekly_list_item_image).setVisibility(View.INVISIBLE);
						listItem.findViewById(R.id.wordart_weekly_list_item_favor).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	static Typeface tf;
}
