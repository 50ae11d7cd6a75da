package iec.wordart.jobs;

import android.content.pm.PackageInfo;
import android.view.Window;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.AppRunner;
import iec.wordart.MainActivity;
import iec.wordart.R;
import iec.wordart.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: Settings, from the menu. */
public class SettingsTest extends AppRunner {

	@Test
	public void onlyAnInstalledAppIsPickedAndTheCheckedLanguagesAreKeptAndFilterTheList() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		stack.add(main.get());
		waitForLoads();
		assertFalse(pictureNames().contains("kajesj4opw905.png"));
		menu(R.id.menu_setting);
		assertTrue(top() instanceof SettingActivity);

		tap("WhatsApp");
		assertEquals("Please install WhatsApp first.", ShadowToast.getTextOfLatestToast());
		assertFalse(checked("WhatsApp"));
		PackageInfo line = new PackageInfo();
		line.packageName = "jp.naver.line.android";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
		tap("LINE");
		assertTrue(checked("LINE"));

		tab(2);
		assertTrue(checked("English"));
		tap("Thai");
		tap("setting_done_btn");
		main.pause().resume();
		waitForLoads();
		assertTrue(pictureNames().contains("kajesj4opw905.png"));

		menu(R.id.menu_setting);
		assertTrue(checked("LINE"));
		tab(2);
		assertTrue(checked("Thai"));
	}

	boolean checked(String text) {
		return ((CompoundButton) find(text)).isChecked();
	}

	/** Opens the top screen's menu and taps item id (its click listener, as a real menu does). */
	@Override
	protected boolean menu(int id) throws InterruptedException {
		RoboMenu m = new RoboMenu(top());
		top().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		((RoboMenuItem) m.findItem(id)).click();
		waitForLoads();
		return true;
	}
}
