package iec.wordart.jobs;

import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.AppRunner;
import iec.wordart.R;
import iec.wordart.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, from the menu. */
public class SettingsTest extends AppRunner {

	@Test
	public void onlyAnInstalledAppIsPickedAndTheCheckedLanguagesAreKeptAndFilterTheList() throws Exception {
		startMain();
		// This built-in word art shows only once Thai is checked.
		assertFalse(pictureNames().contains("kajesj4opw905.png"));
		menu(R.id.menu_setting);
		assertTrue(top() instanceof SettingActivity);

		// An app that is not installed is refused with a toast and stays unchecked.
		tap("WhatsApp");
		assertEquals("Please install WhatsApp first.", ShadowToast.getTextOfLatestToast());
		assertFalse(checked("WhatsApp"));
		install("jp.naver.line.android");
		tap("LINE");
		assertTrue(checked("LINE"));

		tab(2);
		assertTrue(checked("English"));
		tap("Thai");
		tap("setting_done_btn");
		assertTrue(pictureNames().contains("kajesj4opw905.png"));

		// Reopening Settings checks that both choices were kept.
		menu(R.id.menu_setting);
		assertTrue(checked("LINE"));
		tab(2);
		assertTrue(checked("Thai"));
	}

	/**
	 * Whether the check box labeled with text is checked.
	 */
	boolean checked(String text) {
		return ((CompoundButton) find(text)).isChecked();
	}
}
