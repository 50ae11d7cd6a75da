/*
 * Hosts a weekly list whose first data load waits until MainActivity.ALL_BUILD_IN_SAVED is true.
 * onResume and onSelected run the same steps. While firstTime is set, they do the first load if
 * that flag allows it, and otherwise set resumeRequest. After that they call the plain update. The
 * list view is kept across view recreations and sorted by the "orderby" argument.
 */
package iec.wordart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.wordart.MainActivity;
import iec.wordart.fragments.weekly.WeeklyListView;

public class MainWeeklyFragment extends MyFragment 
{
	public WeeklyListView weeklyView ;
	boolean firstTime = true;
	/**
	 * Set when the first load had to wait for the flag or ran without a network; it is read from
	 * outside this class.
	 */
	public boolean resumeRequest = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (weeklyView == null){

			weeklyView = new WeeklyListView(getActivity());
			firstTime = true;
			// Missing arguments fall back to order 0, the same as a missing "orderby" key.
			if (getArguments() != null)
				weeklyView.orderBy(getArguments().getInt("orderby", 0));
			else weeklyView.orderBy(0);
		}else{

			ViewGroup v = (ViewGroup) weeklyView.getParent();
			if (v != null)
				v.removeView(weeklyView);
		}
		weeklyView.setHandler(new Handler());
		return weeklyView;
	}
	

	public void onResume(){
		super.onResume();
		// Example: with the flag false, resumeRequest becomes true and firstTime stays true, so
		// the next call tries again; with the flag true while offline, the first load runs,
		// firstTime turns false and resumeRequest becomes true.
		if (firstTime){
			if (MainActivity.ALL_BUILD_IN_SAVED){
				weeklyView.updateDataFirstTime();
				firstTime = false;
				if (!Utils.isNetworkAvailable(getActivity()))
					resumeRequest  = true;
			}else resumeRequest = true;
		}else weeklyView.updateData();
	}
	
	public void onSelected(){
		// Returns early when called before onCreateView has built the list.
		if (weeklyView == null)
			return;
		
		ULog.debug("=======onresume "+ this);
		if (firstTime){
			if (MainActivity.ALL_BUILD_IN_SAVED){
				weeklyView.updateDataFirstTime();
				firstTime = false;
				if (!Utils.isNetworkAvailable(getActivity()))
					resumeRequest  = true;
			}else resumeRequest = true;
		}else weeklyView.updateData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
