/*
 * Binds each trending row to its rank, its text and a like button, and a tap on the button sends
 * the text to UtilsWishList. Like state is stored per item text in the private SharedPreferences
 * file "wordart_trending_like", so rows with equal text share the same state.
 */
package iec.wordart.fragments.trending;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import iec.utils_wordart.wishlist.UtilsWishList;
import iec.utils_wordart.wishlist.WishListResultListener;
import iec.wordart.R;
import iec.wordart.fragments.listview.MyListViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrendingListViewAdapter extends MyListViewAdapter {

	public TrendingListViewAdapter(Context context,
                                   List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void bindView(int position, final View view) {
		final Map<String, ?> dataSet = mData.get(position);
		if (dataSet == null)
			return;

		// Runs one pass for each entry in mTo. Only LinearLayout rows whose data holds the mFrom
		// key are filled.
		for (int i = 0; i < mTo.length; i++) {
			if (view != null && view instanceof LinearLayout) {
				if (dataSet.containsKey(mFrom[i])) {
					view.setVisibility(View.VISIBLE);

					// set text index
					TextView indexT = (TextView) view
							.findViewById(R.id.wordart_trending_list_item_index);
					// The rank is the zero-based position plus one, so position 0 shows "1.".
					indexT.setText((position + 1) + ".");

					// set item text
					final String name = (String) dataSet.get(mFrom[i]);
					final TextView contentT = (TextView) view
							.findViewById(R.id.wordart_trending_list_item_text);
					contentT.setText(name);

					// set like btn
					Boolean liked = view.getContext()
							.getSharedPreferences("wordart_trending_like", Context.MODE_PRIVATE)
							.getBoolean(name, false);
					final ImageView likeT = (ImageView) view
							.findViewById(R.id.wordart_trending_list_item_like);
					if (liked) {
						likeT.setImageResource(R.drawable.button_like_on);
					} else {
						likeT.setImageResource(R.drawable.button_like_off);
					}
					likeT.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the stored flag again at tap time, because a like may have
							// succeeded after this row was bound.
							Boolean liked = v
									.getContext()
									.getSharedPreferences(
											"wordart_trending_like", Context.MODE_PRIVATE)
									.getBoolean(name, false);
							if (liked) {
								Toast.makeText(v.getContext(),
										R.string.trending_list_already_liked_str,
										Toast.LENGTH_LONG).show();
							} else {
								// The Handler is created on the UI thread that handles the click.
								sendWish(likeT, new Handler(), name);
							}

						}
					});
				}
			}
		}
	}

	private void sendWish(final ImageView likeView, Handler mHandler,
                          final String wish_name) {
		// A null or empty name sends nothing and shows no message.
		if (wish_name == null || wish_name.length() <= 0)
			return;
		List<String> mList = new ArrayList<String>();
		mList.add(wish_name);
		UtilsWishList.sendWishlist(likeView.getContext(), mHandler, mList,
				new WishListResultListener() {

					@Override
					public void success() {
						// commit writes the flag synchronously before the icon and message change,
						// so a later tap or rebind sees the item as liked.
						likeView
								.getContext()
								.getSharedPreferences("wordart_trending_like",
										Context.MODE_PRIVATE).edit().putBoolean(wish_name, true)
								.commit();
						likeView.setImageResource(R.drawable.button_like_on);
						Toast.makeText(likeView.getContext(),
								R.string.trending_list_like_thx,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void fail(String reason) {
						// The reason is shown as given, and the stored flag stays false, so a
						// later tap sends the like again.
						Toast.makeText(likeView.getContext(), reason,
								Toast.LENGTH_LONG).show();
					}
				});
	}

}
