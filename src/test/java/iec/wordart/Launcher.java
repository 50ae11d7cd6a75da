package iec.wordart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.List;

import iec.wordart.elements.WordArtElementImageView;

/**
 * The start command: starts the app with the stand-in servers, performs the user actions listed
 * in the file given by -Dactions (one a line: tab N, tap ID-or-text, longtap ID-or-text, item N,
 * longitem N, menu ID, type ID text, back, wait), prints what the screen shows after each, and
 * writes a picture of the screen to -Dshot. Not part of the default test pass (see README).
 */
public class Launcher extends AppRunner {

	CharSequence lastToast;
	int shownStarted;

	@Test
	public void run() throws Exception {
		startMain();
		show("start");
		String actions = System.getProperty("actions");
		if (actions != null && actions.length() > 0) {
			BufferedReader in = new BufferedReader(new FileReader(actions));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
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
		String[] p = line.split(" ", 3);
		String cmd = p[0];
		String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
		if (cmd.equals("tab")) {
			tab(Integer.parseInt(arg));
		} else if (cmd.equals("tap") || cmd.equals("longtap")) {
			View v = find(arg);
			if (v == null)
				System.out.println("!! nothing shown named " + arg);
			else if (cmd.equals("tap"))
				tap(arg);
			else
				longTap(v);
		} else if (cmd.equals("item") || cmd.equals("longitem")) {
			List<WordArtElementImageView> pics = pictures();
			int n = Integer.parseInt(arg) - 1;
			if (n >= pics.size())
				System.out.println("!! only " + pics.size() + " pictures");
			else if (cmd.equals("item"))
				pics.get(n).performClick();
			else
				longTap(pics.get(n));
		} else if (cmd.equals("menu")) {
			if (!menu(top().getResources().getIdentifier(arg, "id", top().getPackageName())))
				System.out.println("!! no menu item " + arg);
		} else if (cmd.equals("type")) {
			((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
		} else if (cmd.equals("back")) {
			back();
		} else if (!cmd.equals("wait")) {
			System.out.println("!! unknown action " + line);
		}
		waitForLoads();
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
		System.out.print(sb);
	}

	/** The top screen with its open dialogs drawn over it, centred, as the device shows them. */
	void screenshot(String path) throws Exception {
		Bitmap bmp = draw(top().getWindow().getDecorView());
		Canvas canvas = new Canvas(bmp);
		for (android.app.Dialog d : dialogs()) {
			Bitmap dialog = draw(d.getWindow().getDecorView());
			canvas.drawBitmap(dialog, (bmp.getWidth() - dialog.getWidth()) / 2, (bmp.getHeight() - dialog.getHeight()) / 2, null);
		}
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screen written to " + path);
	}
}
