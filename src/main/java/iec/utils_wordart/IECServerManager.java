package iec.utils_wordart;

import android.content.Context;

import iec.utils_wordart.xml.Node;
import iec.utils_wordart.xml.XMLHandler;
import iec.utils_wordart.xml.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Keeps the list of word-art servers, the current one first. The list is refreshed from the
 * servers' serverlist.html and kept in preferences, so a later start still knows where to go.
 */
public class IECServerManager {

	/** A reply slower than this many seconds counts as a failed server. */
	public static int delaySecond = 10;

	private static final String prefName = "iecserverlist";
	private static final String prefKey = "servers";

	private Context context;
	private List<String> servers = new ArrayList<String>();
	private int current = 0;

	public IECServerManager(Context context) {
		this.context = context.getApplicationContext();
		// The server in use is always entry 0.
		servers.add(UtilsShare.get_CURRENT_SERVER());
		String saved = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(prefKey, "");
		// The saved list ends with a comma, and the empty last piece is skipped, as are
		// duplicates. For example, "a,b," with current c gives [c, a, b].
		for (String server : saved.split(",")) {
			if (server.length() > 0 && !servers.contains(server)) {
				servers.add(server);
			}
		}

		// The refresh runs in the background, so the constructor returns with the saved list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// the current server's list first, else the list of any other known server
				if (loadServerList(UtilsShare.getServerListUrl())) {
					return;
				}
				for (String server : getServers()) {
					if (!server.equalsIgnoreCase(UtilsShare.get_CURRENT_SERVER())
							&& loadServerList(UtilsShare.getTempURLToServerList(server))) {
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * This copy lets the loop iterate outside the lock while setServers replaces the list.
	 */
	private synchronized List<String> getServers() {
		return new ArrayList<String>(servers);
	}

	private boolean loadServerList(String url) {
		try {
			HttpPost hp = new HttpPost(url);
			hp.setHeader("Content-Type", "text/html");
			hp.setEntity(new StringEntity(new Node("Project-Request").trim()));
			HttpResponse hr = new DefaultHttpClient().execute(hp);
			// Any reply other than 200 counts as failure, so the caller tries the next server.
			if (hr.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			XMLHandler handler = new XMLHandler() {
				@Override
				public String getListElement() {
					return "List";
				}

				@Override
				public int getPropertyCount() {
					return 1;
				}

				@Override
				public String getElementAt(int loc) {
					return "domain";
				}
			};
			// Each List entry's domain element is one server address.
			XMLParser.parse(EntityUtils.toString(hr.getEntity()).trim(), handler);
			if (!handler.isStatusSuccess() || handler.getResultCount() == 0) {
				return false;
			}
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < handler.getResultCount(); i++) {
				list.add(handler.getResultAtIndex(i)[0].trim());
			}
			setServers(list);
			return true;
		} catch (Exception e) {
			ULog.warn("server list error == " + e.getMessage());
		}
		return false;
	}

	private synchronized void setServers(List<String> list) {
		// The server in use stays first, so a refresh never switches servers, and current is reset
		// to 0 to point at it.
		String now = servers.get(current);
		servers.clear();
		servers.add(now);
		for (String server : list) {
			if (server.length() > 0 && !servers.contains(server)) {
				servers.add(server);
			}
		}
		current = 0;
		StringBuffer sb = new StringBuffer();
		for (String server : servers) {
			// Each entry is followed by a comma, and the constructor's split skips the empty tail.
			sb.append(server).append(",");
		}
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(prefKey, sb.toString()).commit();
	}

	/**
	 * Moves on to the next server of the list, back to the first after the last, and returns it.
	 */
	public synchronized String moveToNextServerAvailable() {
		// Wraps around. With 3 servers and current 2, the next is 0.
		current = (current + 1) % servers.size();
		return servers.get(current);
	}

	public synchronized String getServerAvailable() {
		return servers.get(current);
	}
}
