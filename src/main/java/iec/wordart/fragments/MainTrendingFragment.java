/*
 * Shows a trending list inside an inflated title layout and keeps both views across view
 * recreations. The first onCreateView builds the list and wraps it in the layout. Later calls
 * detach that same layout from its old container before returning it. Every call gives the list a
 * new Handler, and onSelected asks it to refresh.
 */
package iec.wordart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import iec.wordart.R;
import iec.wordart.fragments.trending.TrendingListView;

public class MainTrendingFragment extends MyFragment{
	TrendingListView trendingListView ;
	LinearLayout trendingParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The views live in fields, so they outlive the fragment's view, and only the first call
		// builds them.
		if (trendingListView == null){
			trendingListView = new TrendingListView(getActivity());
			trendingParent = (LinearLayout) inflater.inflate(R.layout.wordart_trending_list_title, null);
			trendingParent.addView(trendingListView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			trendingParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}else {
			// A kept view that is still attached must be removed first, since Android refuses to
			// add a view that already has a parent.
			ViewGroup v = (ViewGroup) trendingParent.getParent();
			if (v != null)
				v.removeView(trendingParent);
		}
		
		trendingListView.setHandler(new Handler());
		
		return trendingParent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onSelected(){
		// May be called before onCreateView has built the list view; the update is skipped then.
		if (trendingListView != null)
			trendingListView.update();
	}	
}
