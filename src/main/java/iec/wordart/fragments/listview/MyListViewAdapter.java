package iec.wordart.fragments.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import iec.wordart.elements.IEC_LoadingBar;

import java.util.List;
import java.util.Map;

/**
 * Base of the list adapters: each row is the resource layout, inflated once per recycled view and
 * then filled by the subclass in bindView.
 */
abstract public class MyListViewAdapter extends BaseAdapter {

	protected List<? extends Map<String, ?>> mData;
	protected String[] mFrom;
	protected int[] mTo;
	private int mResource;
	private LayoutInflater mInflater;

	/**
	 * The one loading bar a row may hold while the next page loads.
	 */
	protected IEC_LoadingBar lastProgressBar;

	public MyListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes when mData is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// attachToRoot false applies the parent's layout params without adding the row, which
			// the list does itself.
			v = mInflater.inflate(mResource, parent, false);
		}
		// This runs for new and recycled rows alike, so bindView must set every field or old
		// values show through.
		bindView(position, v);
		return v;
	}

	/**
	 * Fills the row view with the data at position.
	 */
	protected abstract void bindView(int position, View view);

	public void removeProgressBar() {
		// The bar may already be detached. lastProgressBar keeps its reference either way.
		if (lastProgressBar != null && lastProgressBar.getParent() != null) {
			((ViewGroup) lastProgressBar.getParent()).removeView(lastProgressBar);
		}
	}
}
