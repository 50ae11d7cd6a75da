/*
 * Shows a list that loads its rows page by page over the network: it posts an XML body to a URL
 * from a subclass and parses the reply on a background thread. Subclasses supply the URL, the
 * body, the parser, the result handling, the adapter and the UI refresh. This base class keeps the
 * paging counters, drops stale replies and swaps between the list, a loading bar and a retry
 * button. Every UI step is posted through mHandler, so setHandler must be called before any page
 * is loaded.
 */
package iec.wordart.fragments.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import iec.utils_wordart.ULog;
import iec.utils_wordart.Utils;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;
import iec.wordart.R;
import iec.wordart.elements.IEC_LoadingBar;

import java.util.ArrayList;
import java.util.Map;

abstract public class MyListViewParent extends LinearLayout {

	/**
	 * Backing rows. A reload clears this list in place, so an adapter built on it keeps the same
	 * reference.
	 */
	protected ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

	protected ListView mListView;
	protected MyListViewAdapter mAdapter;
	protected Context mContext;

	private boolean emptyData = false;

	public Handler mHandler;

	public static final String REQUEST_NODE = "Project-Request";

	public MyListViewParent(Context context) {
		super(context);
		pInitView();
		initView();
	}

	public MyListViewParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		pInitView();
		initView();
	}

	IEC_LoadingBar lb;

	private void pInitView() {
		mContext = getContext();
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		lb = new IEC_LoadingBar(getContext());
		lb.sizeSmall();
	}

	protected void setEmptyData(boolean empty) {
		this.emptyData = empty;
	}

	public boolean isEmptyData() {
		return emptyData;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * Acts only when both counters are zero, which means nothing is loaded or pending, as after
	 * construction or a reset.
	 */
	public synchronized void loadTheFirstPage() {
		if (requestPage == 0 && curPage == 0) {
			loadDatasOfPage(1);
		}
	}

	/**
	 * A requestPage that differs from curPage means a load is still running, so calls made during
	 * a load are ignored.
	 */
	public synchronized void loadDatasOfNextPage() {
		if (requestPage == curPage) {
			loadDatasOfPage(curPage + 1);
		}
	}

	/**
	 * When offline it goes straight to the failure path, which also zeroes both counters.
	 * Otherwise a page is requested only when no load is pending and the page is ahead of the
	 * current one. For example, with curPage 2 and requestPage 2, page 3 sets requestPage to 3 and
	 * starts a thread, while page 2 is ignored.
	 */
	public synchronized void loadDatasOfPage(int page) {
		if (!Utils.isNetworkAvailable(mContext)) {
			onLoadNextPageFail();
		} else if (requestPage == curPage && page > curPage) {
			requestPage = page;
			ULog.debug("loading page ====>" + requestPage);
			startLoadingThread();
		}
	}

	/**
	 * for aborting multi-request
	 */
	volatile long curRequestTime = 0;

	private void startLoadingThread() {
		if (myRequestURL() == null || myRequestURL().length() == 0) {
			return;
		}
		// for aborting multi-request
		curRequestTime = System.currentTimeMillis();
		// Each worker keeps its own stamp, and a later start overwrites curRequestTime, so only
		// the newest worker's reply is handled.
		final long requestTime = curRequestTime;

		if (requestPage == 1 && mAdapter != null) {
			mAdapter.removeProgressBar();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String xml = "";
				String xmlBody = xmlBodyToSend();
				try {
					ULog.debug("sending xml to url <" + myRequestURL()
							+ ">\n xml = " + xmlBody);
					// A null or empty body sends nothing and leaves xml empty, which
					// privateHandleResult treats as a network error, as it does a send that
					// throws.
					if (xmlBody != null && xmlBody.length() > 0) {
						xml = XMLParser.sendXML(myRequestURL(), xmlBody);
					}
				} catch (Exception e) {
					xml = "";
					ULog.warn("xmlParser.sendXML error == " + e.getMessage());
				}
				// to abort the old handle when it's not new or latest enough
				if (requestTime == curRequestTime) {
					ULog.debug("response = " + xml);
					privateHandleResult(xml);
				} else {
					ULog.debug("response ignored due to multi requests.");
				}
			}
		}).start();
	}

	/**
	 * To handle the parsed xmlHandler, it should be users custom.
	 */
	public abstract void handleResult(XMLHandler xmlHandler);

	/**
	 * @return the URL to request
	 */
	public abstract String myRequestURL();

	/**
	 * @return the XMLHandler to parse
	 */
	public abstract XMLHandler myRequestXMLHandler();

	public abstract String xmlBodyToSend();

	/**
	 * handle all results, parsing and updating
	 * 
	 * @param result
	 */
	private synchronized void privateHandleResult(String result) {
		// Success with at least one result calls handleResult on this worker thread, then posts
		// the UI refresh and returns. Success with zero results skips the toast, while a failed
		// status or an empty reply shows the network error toast. Every case except the first ends
		// in the posted step below, which resets paging and marks the data empty.
		if (result.length() > 0) {
			XMLHandler xmlHandler = myRequestXMLHandler();
			XMLParser.parse(result, xmlHandler);
			if (xmlHandler.isStatusSuccess()) {
				if (xmlHandler.getResultCount() > 0) {
					handleResult(xmlHandler);

					mHandler.post(new Runnable() {
						public void run() {
							if (mAdapter != null)
								mAdapter.removeProgressBar();
							updateDatasToUI();
						}
					});
					return;
				}
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG)
								.show();
					}
				});
				ULog.warn("network error statusDesc = "
						+ xmlHandler.getStatusDesc());
			}
		} else {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG)
							.show();
				}
			});
			ULog.warn("network error null");
		}
		mHandler.post(new Runnable() {
			public void run() {
				onLoadNextPageFail();
				setEmptyData(true);
			}
		});

	}

	/**
	 * A method to be called after the handler modified the data, to update the
	 * ui by using poster. For example Poster.runOnUiThread(new Runnable() {
	 * public void run() { if(mAdapter != null) mAdapter.notifyDataSetChanged();
	 * } });
	 */
	public abstract void updateDatasToUI();

	/**
	 * to initialize the view
	 */
	protected abstract void initView();

	/**
	 * to reset the list and show a refresh button that reloads the first page
	 */
	public void showTryAgainBtn() {

		// Resets rows, views and counters first, so the retry click's loadTheFirstPage finds both
		// counters at zero.
		privatePrepareForReload();

		ImageButton tryAgain = new ImageButton(getContext());
		tryAgain.setImageResource(R.drawable.button_refresh);
		tryAgain.setBackgroundColor(Color.argb(0, 0, 0, 0));

		tryAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAllViews();

				// If rows arrived after the button was shown, the list is reset again so the
				// reload starts empty.
				if (arrayList.size() > 0) {
					privatePrepareForReload();
				} else {
					removeAllViews();
				}
				IEC_LoadingBar pBar = new IEC_LoadingBar(getContext());
				pBar.setVisibility(View.VISIBLE);
				addView(pBar);
				loadTheFirstPage();
			}
		});

		addView(tryAgain);
	}

	public void onLoadNextPageFail() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListView != null && mAdapter != null)
					mAdapter.removeProgressBar();
			}
		});

		// The counters are zeroed at once on the calling thread, while the progress bar removal
		// waits on the handler.
		curPage = requestPage = 0;
	}

	protected abstract MyListViewAdapter onRequstingNewAdapter();

	public void addListView() {
		// The first call builds the list and its adapter, and later calls only refresh the
		// adapter. Either way every child is replaced by the list.
		if (mListView == null) {
			mListView = new ListView(getContext());
			mAdapter = onRequstingNewAdapter();
			mListView.setSelector(R.drawable.iec_empty);
			mListView.setAdapter(mAdapter);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mListView.setLayoutParams(params);
			mListView.setDividerHeight(0);

			int padding = 20;
			// Needs an Activity context. A width of 240 or less gives padding 0, a width from 241
			// to 319 gives 10 (300 gives 10), and any wider screen gives 20.
			int w = Utils.getSupportScreenWidth((Activity) getContext());
			if (w <= 240)
				padding = 0;
			else if (w < 320)
				padding = 10;
			mListView.setPadding(0, padding, 0, padding);
		} else {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
		removeAllViews();
		addView(mListView);
	}

	/**
	 * to clean up arrayList and reset the paging, so it can be reloaded with
	 * an empty arrayList
	 */
	private void privatePrepareForReload() {
		prepareForReload();
		setEmptyData(false);
		arrayList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		removeAllViews();
		this.curPage = 0;
		this.requestPage = 0;
	}

	public void prepareForReload() {
		curPage = 0;
		requestPage = 0;
	}

	/**
	 * requestPage is the page last asked for. When it equals curPage, no load is pending.
	 */
	protected int curPage = 0;
	protected int requestPage = 0;
}
