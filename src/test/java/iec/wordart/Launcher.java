package iec.wordart;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iec.wordart.elements.WordArtElementImageView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app with the stand-in servers, performs the user actions listed
 * in the file given by -Dactions (one a line: tab N, tap ID-or-text, longtap ID-or-text, item N,
 * longitem N, row N, menu ID, type ID text, back, wait, notification N, pick, restart, install PKG),
 * prints what the screen shows after each, and writes a picture of the screen to -Dshot. It runs
 * the services the app starts, as the device does. Not part of the default test pass (see README).
 */
public class Launcher extends AppRunner {

	/**
	 * The toast text already printed, so show reports a toast only when its text differs from the
	 * last one; the same text shown twice in a row is printed once.
	 */
	CharSequence lastToast;
	/**
	 * How many entries of started have been printed; show prints only those from this index on,
	 * each once.
	 */
	int shownStarted;
	/** The notifications posted, oldest first, as numbered for 'notification N'. */
	final List<Notification> posted = new ArrayList<Notification>();
	/** The services running, by class name. */
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** The screen opened by 'pick', until it finishes with its result. */
	Activity picker;

	@Test
	public void run() throws Exception {
		startMain();
		show("start");
		// With no actions file, or an empty property, only the start screen is printed before the
		// picture is written.
		String actions = System.getProperty("actions");
		if (actions != null && actions.length() > 0) {
			BufferedReader in = new BufferedReader(new FileReader(actions));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped; every other line is acted on,
				// then the screen is printed under it.
				if (line.length() > 0 && !line.startsWith("#")) {
					act(line);
					show(line);
				}
			}
			in.close();
		}
		screenshot(System.getProperty("shot", "target/screen.png"));
	}

	void act(String line) throws Exception {
		// At most three parts, so 'type ID text' keeps the spaces inside its text.
		String[] p = line.split(" ", 3);
		String cmd = p[0];
		// The argument is everything after the first space, so a tap by text may hold spaces; it
		// is empty for one-word actions.
		String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
		if (cmd.equals("tab")) {
			tab(Integer.parseInt(arg));
		} else if (cmd.equals("tap") || cmd.equals("longtap")) {
			// A name that matches nothing is reported and the run goes on, rather than failing in
			// tap.
			View v = find(arg);
			if (v == null)
				System.out.println("!! nothing shown named " + arg);
			else if (cmd.equals("tap"))
				tap(arg);
			else
				longTap(v);
		} else if (cmd.equals("item") || cmd.equals("longitem")) {
			List<WordArtElementImageView> pics = pictures();
			// N counts from 1, so 'item 1' is the first picture.
			int n = Integer.parseInt(arg) - 1;
			if (n >= pics.size())
				System.out.println("!! only " + pics.size() + " pictures");
			else if (cmd.equals("item"))
				pics.get(n).performClick();
			else
				longTap(pics.get(n));
		} else if (cmd.equals("row")) {
			AbsListView list = list(top().getWindow().getDecorView());
			int n = Integer.parseInt(arg) - 1;
			if (list == null || n >= list.getCount())
				System.out.println("!! no row " + arg);
			else
				list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
		} else if (cmd.equals("notification")) {
			int n = Integer.parseInt(arg) - 1;
			if (n >= posted.size())
				System.out.println("!! only " + posted.size() + " notifications");
			else
				posted.get(n).contentIntent.send();
		} else if (cmd.equals("pick")) {
			// another app asks for a picture; the manifest routes the request
			Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			// The manifest picks the screen that answers an image GET_CONTENT; that screen is
			// started with the same intent.
			String screen = top().getPackageManager().resolveActivity(get, 0).activityInfo.name;
			// Kept so show can print the result once this screen finishes.
			picker = start(Class.forName(screen).asSubclass(Activity.class), get);
		} else if (cmd.equals("restart")) {
			// all screens close, as leaving the app does; the process and its data stay
			top();
			// Only the top screen is resumed, so only it is paused; then every screen is stopped
			// and destroyed, newest first.
			stack.get(stack.size() - 1).pause();
			while (!stack.isEmpty())
				stack.remove(stack.size() - 1).stop().destroy();
			// Static state and stored preferences remain, so this start sees the data of the
			// earlier run.
			startMain();
		} else if (cmd.equals("install")) {
			install(arg);
		} else if (cmd.equals("menu")) {
			// The menu ID is looked up by resource name in the app's package.
			if (!menu(top().getResources().getIdentifier(arg, "id", top().getPackageName())))
				System.out.println("!! no menu item " + arg);
		} else if (cmd.equals("type")) {
			((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
		} else if (cmd.equals("back")) {
			back();
		} else if (!cmd.equals("wait")) {
			System.out.println("!! unknown action " + line);
		}
		// Every action, 'wait' and unknown ones included, ends by running started services and
		// waiting on loads; 'wait' does only this.
		waitForLoads();
	}

	/** Runs the services the app started, as the device does: one instance a service, each start handed to it. */
	@Override
	protected void waitForLoads() throws InterruptedException {
		Intent in;
		// Loops until no start is pending, so starts made by a service during its own startCommand
		// are run too.
		while ((in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = in.getComponent().getClassName();
			// A service is created once, on its first start; later starts reuse that instance.
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), in).create());
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			// Each start passes its own intent.
			services.get(name).withIntent(in).startCommand(0, 1);
		}
		// Called after the services ran, so loads they began are waited on too.
		super.waitForLoads();
	}

	/** The first list shown in v, or null. */
	AbsListView list(View v) {
		// Hidden views and all their children are skipped, so a list in a hidden tab is never
		// returned; the search is depth first, in child order.
		if (!shown(v))
			return null;
		if (v instanceof AbsListView)
			return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	void show(String after) {
		StringBuilder sb = new StringBuilder("== after '" + after + "' on " + top().getClass().getSimpleName());
		sb.append(top().isFinishing() ? " (finishing)\n" : "\n").append(screen());
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			sb.append("-- toast: ").append(toast).append('\n');
		lastToast = toast;
		for (; shownStarted < started.size(); shownStarted++) {
			android.content.Intent in = started.get(shownStarted);
			android.content.Intent target = in.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
			sb.append(">> started: ").append(in)
					.append(target == null ? "" : " chooser for " + target + " package " + target.getPackage()).append('\n');
		}
		// The picker's result is printed once, when it finishes, then forgotten.
		if (picker != null && picker.isFinishing()) {
			int code = shadowOf(picker).getResultCode();
			Intent data = shadowOf(picker).getResultIntent();
			sb.append("<< result to the caller: ").append(code).append(code == Activity.RESULT_OK ? " (OK) " : " ")
					.append(data == null ? "no data" : data.getData()).append('\n');
			picker = null;
		}
		NotificationManager nm = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are numbered in the order first seen, so the numbers 'notification N' uses
		// stay fixed.
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (!posted.contains(n)) {
				posted.add(n);
				sb.append("-- notification ").append(posted.size()).append(": ")
						.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
						.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
			}
		System.out.print(sb);
	}

	/** The top screen with its open dialogs drawn over it, centred, as the device shows them. */
	void screenshot(String path) throws Exception {
		Bitmap bmp = draw(top().getWindow().getDecorView());
		Canvas canvas = new Canvas(bmp);
		for (android.app.Dialog d : dialogs()) {
			Bitmap dialog = draw(d.getWindow().getDecorView());
			// Centred: a 800x600 dialog on a 1080x1920 screen is drawn at (140, 660).
			canvas.drawBitmap(dialog, (bmp.getWidth() - dialog.getWidth()) / 2, (bmp.getHeight() - dialog.getHeight()) / 2, null);
		}
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality value is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screen written to " + path);
	}
}
