package iec.wordart;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import iec.wordart.elements.WordArtElementImageView;
import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its user does, for the start command (Launcher) and the job tests: the stand-in
 * servers, the install-time permissions, MainActivity and the screens it opens, taps on what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppRunner {

	protected StandInServer server;
	/** The screens opened, the top one last. */
	protected final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** The intents the app started, oldest first. */
	protected final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void startServers() throws Exception {
		server = StandInServer.start(80);
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the app requests is granted, as at install time, so no screen stops at
		// a permission prompt.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** Opens a screen above the others, which pause, as on a device. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
		// top() first closes screens that have finished, so they are not paused again.
		if (!stack.isEmpty())
			top();
		for (ActivityController<? extends Activity> c : stack)
			if (!c.get().isFinishing())
				c.pause();
		// setup() runs create, start and resume, so the new screen is already on top when loads
		// are awaited.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.add(c);
		waitForLoads();
		return c.get();
	}

	protected MainActivity startMain() throws InterruptedException {
		return start(MainActivity.class, null);
	}

	/** The screen on top; screens that finished are closed and the one below them resumes. */
	protected Activity top() {
		// The bottom screen is always kept, finished or not, so top() never runs out of screens.
		while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			stack.get(stack.size() - 1).resume();
		}
		return stack.get(stack.size() - 1).get();
	}

	/** The dialogs showing now, oldest first; a closed screen's dialogs went with it. */
	protected List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context c = d.getContext();
			// A dialog's context may be a wrapper around its screen, so it is unwrapped to the
			// Activity.
			while (!(c instanceof Activity) && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			// ShadowDialog keeps every dialog ever shown, so dialogs of destroyed screens are left
			// out.
			if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed()))
				showing.add(d);
		}
		return showing;
	}

	/** The newest dialog's view, else the top screen's. */
	protected View root() {
		List<Dialog> showing = dialogs();
		if (showing.size() > 0)
			return showing.get(showing.size() - 1).getWindow().getDecorView();
		return top().getWindow().getDecorView();
	}

	/** Lets the main looper and the app's background loads run for a while. */
	protected void waitForLoads() throws InterruptedException {
		// This is about 3 s of looper time and of real time, run together.
		for (int i = 0; i < 30; i++) {
			// the clock moves on and the screen is drawn, as on a device, so that animations
			// such as the pager's scroll to a tab go on and finish
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (!stack.isEmpty())
				draw(top().getWindow().getDecorView());
			// The real sleep lets the app's background threads finish their work.
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Started intents are collected only after the looper has run, since clicks start them
		// from there.
		collectStarted();
	}

	/** A picture of the view as the screen shows it. */
	protected Bitmap draw(View v) {
		// The size is at least 1, since createBitmap throws on a zero width or height, as a view
		// not yet laid out has.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		return bmp;
	}

	/** Records the activities the app started and opens those of the app's own. */
	protected void collectStarted() throws InterruptedException {
		// stack.size() is read on each pass, so screens opened inside this loop are scanned too.
		// start() also waits and collects again, so this may nest.
		for (int i = 0; i < stack.size(); i++) {
			Intent next;
			while ((next = shadowOf(stack.get(i).get()).getNextStartedActivity()) != null) {
				started.add(next);
				ComponentName c = next.getComponent();
				// Only screens of the bottom screen's package are opened; others are only
				// recorded.
				if (c != null && c.getPackageName().equals(stack.get(0).get().getPackageName())) {
					try {
						start(Class.forName(c.getClassName()).asSubclass(Activity.class), next);
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
	}

	protected void tab(int n) throws InterruptedException {
		((SherlockFragmentActivity) top()).getSupportActionBar().setSelectedNavigationItem(n - 1);
		waitForLoads();
	}

	/** Taps the options menu's item id, the menu built as the window builds it. */
	protected boolean menu(int id) throws InterruptedException {
		MenuBuilder menu = new MenuBuilder(top());
		// Created, then prepared, as the window does, so items hidden or changed in prepare match
		// the device. performIdentifierAction is false when no item has the id.
		top().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		top().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		boolean done = menu.performIdentifierAction(id, 0);
		waitForLoads();
		return done;
	}

	/** Installs an app with a launcher screen. */
	public static void install(String pkg) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(pm).installPackage(info);
		// The launcher filter lets a launch intent for the package resolve, so goToApps opens it
		// instead of the store.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	protected void tap(String idOrText) throws InterruptedException {
		find(idOrText).performClick();
		waitForLoads();
	}

	protected void longTap(View v) throws InterruptedException {
		v.performLongClick();
		waitForLoads();
	}

	protected void back() throws InterruptedException {
		List<Dialog> showing = dialogs();
		if (showing.size() > 0)
			showing.get(showing.size() - 1).onBackPressed();
		else {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		waitForLoads();
	}

	/** The shown view whose id name or text is idOrText, in the newest dialog first; null if none. */
	protected View find(String idOrText) {
		View v = find(root(), idOrText);
		// If the newest dialog has no match, the top screen is searched.
		return v != null ? v : find(top().getWindow().getDecorView(), idOrText);
	}

	View find(View v, String idOrText) {
		if (!shown(v))
			return null;
		// Views without an id (0 or below) are matched by text only. An id with no entry name
		// throws, which is taken as no match.
		if (v.getId() > 0) {
			try {
				if (v.getResources().getResourceEntryName(v.getId()).equals(idOrText))
					return v;
			} catch (Exception e) {
			}
		}
		// Text matches without regard to case.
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
		// Width 0 means not laid out yet, which counts as shown. A laid-out view must have some
		// part on the screen.
		return v.getVisibility() == View.VISIBLE && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect()));
	}

	/** The word-art pictures shown on the top screen, in order. */
	protected List<WordArtElementImageView> pictures() {
		List<WordArtElementImageView> out = new ArrayList<WordArtElementImageView>();
		pictures(top().getWindow().getDecorView(), out);
		return out;
	}

	void pictures(View v, List<WordArtElementImageView> out) {
		if (!shown(v))
			return;
		if (v instanceof WordArtElementImageView)
			out.add((WordArtElementImageView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				pictures(((ViewGroup) v).getChildAt(i), out);
	}

	/** The names of the word arts shown, in order. */
	protected List<String> pictureNames() {
		List<String> names = new ArrayList<String>();
		for (WordArtElementImageView v : pictures())
			if (v.mWordEle != null)
				names.add(v.mWordEle.getName());
		return names;
	}

	/** What the screen shows: texts and pictures of the top screen, then of each open dialog. */
	protected String screen() {
		StringBuilder sb = new StringBuilder();
		dump(top().getWindow().getDecorView(), sb);
		for (Dialog d : dialogs()) {
			sb.append("-- dialog:\n");
			dump(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	void dump(View v, StringBuilder sb) {
		if (!shown(v))
			return;
		// Only the first matching kind is written per view; its children are still dumped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("  ").append(((TextView) v).getText()).append('\n');
		else if (v instanceof WordArtElementImageView && ((WordArtElementImageView) v).mWordEle != null)
			sb.append("  [picture ").append(((WordArtElementImageView) v).mWordEle.getName()).append("]\n");
		else if (v instanceof ImageView && v.getContentDescription() != null)
			sb.append("  [").append(v.getContentDescription()).append("]\n");
		else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
			sb.append("  [image").append(v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
					.append("]\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), sb);
	}
}
