package iec.adcrosssell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import iec.adcross.R;
import iec.utils.ImageBackgroundLoader;
import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;

import java.io.File;
import java.util.List;

/**
 * 1：带广告参数启动时（Banner、Icon、通知点击），执行下载或打开后关闭
 * 2：否则显示更多APP列表
 */
public class GetmoreAPP extends Activity {
	
	List<String> appIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three connections are needed before downloadApp or the list below reads them.
		AdDataPromo.initSQL(this);
		AdDataMoreApp.initSQL(this);
		AdCrossSell.initDLRSQL(this);
		
		Intent intent = getIntent();
		String ad_id = intent.getStringExtra("ad_id");
		// Ad launches (banner, icon, notification click) carry ad_id. The list is then never
		// shown, and the activity finishes right after downloadApp.
		if (ad_id != null) {
			AdCrossSell.downloadApp(this, ad_id,
					intent.getStringExtra("packagecode"),
					intent.getStringExtra("downloadurl"),
					intent.getStringExtra("downloadurltype"),
					intent.getStringExtra("ad_type"));
			finish();
			return;
		}
		
		setTitle(R.string.getmore_title);
		setContentView(R.layout.ad_cross_more_apps_new);
		// The ids are read once. Rows that updateInBG stores later appear only when the screen is
		// opened again.
		appIds = AdDataMoreApp.mSQL.getAllId();
		// An empty list still opens the screen, with only the hint shown.
		if (appIds.size() == 0) {
			Toast.makeText(this, R.string.getmore_error, Toast.LENGTH_SHORT).show();
		}
		ListView lv = (ListView) findViewById(R.id.more_apps_listview);
		lv.setAdapter(new MoreAppsAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same appIds list the adapter shows.
				openApp(appIds.get(position));
			}
		});
	}
	
	/**
	 * 已安装则打开，否则跳转下载
	 * @param appId
	 */
	private void openApp(String appId) {
		AdCrossSell.downloadApp(this, appId,
				AdDataMoreApp.mSQL.getDataByMainPrpt(appId, "packagecode"),
				AdDataMoreApp.mSQL.getDataByMainPrpt(appId, "downloadurl"),
				AdDataMoreApp.mSQL.getDataByMainPrpt(appId, "downloadurltype"),
				"more_apps");
	}
	
	/**
	 * 按当前语种取值，无对应语种时用英文
	 * @param datas
	 * @param en 英文的下标，其后依次为中文、泰文
	 */
	private static String getLangText(String[] datas, int en) {
		String s = null;
		if ("cn".equalsIgnoreCase(AdCrossSell.LANGUAGE_ISO)) {
			s = datas[en + 1];
		} else if ("th".equalsIgnoreCase(AdCrossSell.LANGUAGE_ISO)) {
			s = datas[en + 2];
		}
		// A null or empty translation falls back to English. For example, with LANGUAGE_ISO "th"
		// and an empty [7], getLangText(datas, 5) returns [5].
		if (s == null || s.length() == 0) {
			s = datas[en];
		}
		return s;
	}
	
	/**
	 * updateInBG saves each icon here under the app id, and getView decodes it from the same path.
	 */
	private static String getIconPath(String appId) {
		return AdCrossSell.ADCP_SD_PATH + AdCrossSell.FOLDER_NAME_MOREAPPS
				+ File.separator + appId;
	}
	
	class MoreAppsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appIds.size();
		}

		@Override
		public Object getItem(int position) {
			return appIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(GetmoreAPP.this, R.layout.ad_cross_more_apps_list_item, null);
			}
			final String appId = appIds.get(position);
			// Until the loader has saved the icon, decodeFile gives null and the row shows no
			// image.
			String[] datas = AdDataMoreApp.mSQL.getDataByMainPrpt(appId);
			((ImageView) convertView.findViewById(R.id.more_apps_listview_item_icon))
					.setImageBitmap(BitmapFactory.decodeFile(getIconPath(appId)));
			((TextView) convertView.findViewById(R.id.more_apps_listview_item_title))
					.setText(getLangText(datas, 2));
			((TextView) convertView.findViewById(R.id.more_apps_listview_item_text))
					.setText(getLangText(datas, 5));
			// The listener is set on every bind so a recycled row opens its current app, not the
			// one it showed before.
			convertView.findViewById(R.id.more_apps_listview_item_down).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openApp(appId);
						}
					});
			return convertView;
		}
	}
	
	/**
	 * 后台获取更多APP列表，存入AdDataMoreApp并下载图标
	 * @param act
	 */
	public static void updateInBG(final Activity act) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Node request = AdCrossSell.getBasicNode();
				try {
					String xmlContent = XMLParser.sendXML(AdCrossSell.URL_GETMORE, request.trim());
					if (xmlContent != null && xmlContent.length() > 0) {
						MoreAppListHandler handler = new MoreAppListHandler();
						XMLParser.parse(xmlContent, handler);
						// Old rows are deleted only after a successful, non-empty reply, so a
						// failed request keeps the previous list.
						if (handler.isStatusSuccess()
								&& handler.getResultCount() > 0) {
							for (String appId : AdDataMoreApp.mSQL.getAllId()) {
								AdDataMoreApp.mSQL.deleteDatas(appId);
							}
							ImageBackgroundLoader ibl = new ImageBackgroundLoader(act);
							for (int i = 0; i < handler.getResultCount(); i++) {
								String[] datas = handler.getResultAtIndex(i);
								// datas[0] is the app id and serves as the row key. datas[1] is
								// the icon url.
								AdDataMoreApp.mSQL.updateDatas(datas[0], datas);
								// Icons are fetched one by one on the loader's thread and drawn
								// over DEFAULT_BG_COLOR.
								ibl.addToLoadQuene(getIconPath(datas[0]), datas[1],
										AdCrossSell.DEFAULT_BG_COLOR);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Reads the elements named in AdDataMoreAppSQL.sub_datas, in the same order, so each result
	 * maps straight onto the table's columns.
	 */
	private static class MoreAppListHandler extends XMLHandler {
		@Override
		public int getPropertyCount() {
			return AdDataMoreAppSQL.sub_datas.length;
		}

		@Override
		public String getElementAt(int index) {
			return AdDataMoreAppSQL.sub_datas[index];
		}

		@Override
		public String getListElement() {
			return "List";
		}
	}
}
