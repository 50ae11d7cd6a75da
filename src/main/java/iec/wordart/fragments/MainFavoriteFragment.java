package iec.wordart.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iec.wordart.fragments.favorite.FavoriteListView;

/**
 * Favourites tab. onSelected refreshes its data each time it is shown.
 */
public class MainFavoriteFragment extends MyFragment{

	FavoriteListView mFavoriteView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Built once and reused; later calls detach the cached view from its previous parent
		// before returning it.
		if (mFavoriteView == null){
			mFavoriteView = new FavoriteListView(getActivity());
		}else {
			ViewGroup v = (ViewGroup) mFavoriteView.getParent();
			if (v != null)
				v.removeView(mFavoriteView);
		}
		
		// Each view creation gets a new Handler, bound to the thread running onCreateView.
		mFavoriteView.setHandler(new Handler());
		return mFavoriteView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onSelected(){
		// May be called before the view exists, so the null check skips the update until
		// onCreateView runs.
		if (mFavoriteView != null)
			mFavoriteView.updateData();
	}
}
