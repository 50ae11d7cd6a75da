package iec.wordart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the stand-in servers, performs the user actions listed in
 * the file given by -Dactions (one a line: tab N, tap ID-or-text, longtap ID-or-text, item N,
 * longitem N, menu ID, type ID text, back, wait), prints what the screen shows after each, and
 * writes a picture of the screen to -Dshot. Not part of the default test pass (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	List<Activity> stack = new ArrayList<Activity>();
	CharSequence lastToast;

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(80);
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
					android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
			stack.add(Robolectric.buildActivity(MainActivity.class).setup().get());
			waitForLoads();
			show("start");
			String actions = System.getProperty("actions");
			if (actions != null && actions.length() > 0) {
				BufferedReader in = new BufferedReader(new FileReader(actions));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					act(line);
					show(line);
				}
				in.close();
			}
			screenshot(System.getProperty("shot", "target/screen.png"));
		} finally {
			server.stop();
		}
	}

	Activity top() {
		while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing())
			stack.remove(stack.size() - 1);
		return stack.get(stack.size() - 1);
	}

	View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			return d.getWindow().getDecorView();
		return top().getWindow().getDecorView();
	}

	void act(String line) throws Exception {
		String[] p = line.split(" ", 3);
		String cmd = p[0];
		if (cmd.equals("tab")) {
			((com.actionbarsherlock.app.SherlockFragmentActivity) top()).getSupportActionBar()
					.setSelectedNavigationItem(Integer.parseInt(p[1]) - 1);
		} else if (cmd.equals("tap") || cmd.equals("longtap")) {
			View v = find(root(), line.substring(cmd.length() + 1));
			if (v == null)
				v = find(top().getWindow().getDecorView(), line.substring(cmd.length() + 1));
			if (v == null)
				System.out.println("!! nothing named " + line.substring(cmd.length() + 1));
			else if (cmd.equals("tap"))
				v.performClick();
			else
				v.performLongClick();
		} else if (cmd.equals("item") || cmd.equals("longitem")) {
			List<ImageView> pics = new ArrayList<ImageView>();
			pictures(top().getWindow().getDecorView(), pics);
			int n = Integer.parseInt(p[1]) - 1;
			if (n >= pics.size())
				System.out.println("!! only " + pics.size() + " pictures");
			else if (cmd.equals("item"))
				pics.get(n).performClick();
			else
				pics.get(n).performLongClick();
		} else if (cmd.equals("menu")) {
			int id = top().getResources().getIdentifier(p[1], "id", top().getPackageName());
			android.view.Menu menu = shadowOf(top()).getOptionsMenu();
			if (menu == null || !menu.performIdentifierAction(id, 0))
				System.out.println("!! no menu item " + p[1]);
		} else if (cmd.equals("type")) {
			View v = find(root(), p[1]);
			((TextView) v).setText(p.length > 2 ? p[2] : "");
		} else if (cmd.equals("back")) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing())
				d.onBackPressed();
			else {
				Activity a = top();
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (!cmd.equals("wait")) {
			System.out.println("!! unknown action " + line);
		}
		waitForLoads();
		openStarted();
	}

	/** Lets the main looper and the app's background loads run for a while. */
	void waitForLoads() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the activities the app started; opens those of the app's own. */
	void openStarted() throws Exception {
		for (int i = 0; i < stack.size(); i++) {
			Intent next;
			while ((next = shadowOf(stack.get(i)).getNextStartedActivity()) != null) {
				System.out.println(">> started: " + next + describe(next));
				ComponentName c = next.getComponent();
				if (c != null && c.getPackageName().equals(top().getPackageName())) {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
					stack.add(Robolectric.buildActivity(cls, next).setup().get());
					waitForLoads();
				}
			}
		}
	}

	String describe(Intent in) {
		Intent target = in.getParcelableExtra(Intent.EXTRA_INTENT);
		return target == null ? "" : " chooser for " + target + " package " + target.getPackage();
	}

	void show(String after) {
		StringBuilder sb = new StringBuilder("== after '" + after + "' on " + top().getClass().getSimpleName());
		if (top().isFinishing())
			sb.append(" (finishing)");
		sb.append('\n');
		dump(top().getWindow().getDecorView(), sb);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("-- dialog:\n");
			dump(d.getWindow().getDecorView(), sb);
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			sb.append("-- toast: ").append(toast).append('\n');
		lastToast = toast;
		System.out.print(sb);
	}

	void dump(View v, StringBuilder sb) {
		if (!shown(v))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		else if (v instanceof ImageView && v.getContentDescription() != null)
			sb.append("  [").append(v.getContentDescription()).append("]\n");
		else if (v instanceof iec.wordart.elements.WordArtElementImageView
				&& ((iec.wordart.elements.WordArtElementImageView) v).mWordEle != null)
			sb.append("  [picture ").append(((iec.wordart.elements.WordArtElementImageView) v).mWordEle.getName()).append("]\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), sb);
	}

	View find(View v, String idOrText) {
		if (!shown(v))
			return null;
		if (v.getId() > 0) {
			try {
				if (v.getResources().getResourceEntryName(v.getId()).equals(idOrText))
					return v;
			} catch (Exception e) {
			}
		}
		if (v instanceof TextView && idOrText.equalsIgnoreCase(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), idOrText);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Visible and on the screen (pages of a pager beside the current one are not). */
	boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE && (v.getWidth() == 0 || v.getGlobalVisibleRect(new android.graphics.Rect()));
	}

	void pictures(View v, List<ImageView> out) {
		if (!shown(v))
			return;
		if (v instanceof iec.wordart.elements.WordArtElementImageView)
			out.add((ImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pictures(((ViewGroup) v).getChildAt(i), out);
	}

	void screenshot(String path) throws Exception {
		View v = root();
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screen written to " + path);
	}
}
