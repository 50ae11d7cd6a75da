/*
 * Builds a vertical column with a most-used list that takes the spare height and an image button
 * beneath it, and keeps the column across view recreations. Later onCreateView calls detach the
 * kept column from any old parent before returning it. Every call hands the list a new Handler,
 * and onSelected reloads the list's data once the list exists.
 */
package iec.wordart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import iec.utils_wordart.Utils;
import iec.wordart.R;
import iec.wordart.fragments.iusemost.IUseMostListView;

public class MainUseMostFragment extends MyFragment{

	LinearLayout combine;
	IUseMostListView mMostUseView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The list doubles as the built-once marker: while it is null, the whole column is built.
		if (mMostUseView == null){
			combine = new LinearLayout(getActivity());
			combine.setOrientation(LinearLayout.VERTICAL);
			
			mMostUseView = new IUseMostListView(getActivity());
			
			ImageView btn_emoji = new ImageView(getActivity());
			btn_emoji.setImageResource(R.drawable.iec_btn_emoji);
			btn_emoji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click opens an app entry through Utils, with the package name wrapped
					// together with a channel tag naming this button.
					Utils.goToApps(v.getContext(), Utils.wrapPackageForChannel(v.getContext(), "iec.mychatsticker.emoji", "most_use_bottom_btn"));
				}
			});
			// Weight 1 lets the list fill the height left over after the button, which is added
			// with default layout params and so keeps its own height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			combine.addView(mMostUseView, lp);
			combine.addView(btn_emoji);
		}else {
			ViewGroup v = (ViewGroup) combine.getParent();
			if (v != null)
				v.removeView(combine);
		}
		
		mMostUseView.setHandler(new Handler());
		return combine;
	}
	

	public void onResume(){
		super.onResume();
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onSelected(){
		if (mMostUseView != null)
			mMostUseView.updateData();
	}
}
