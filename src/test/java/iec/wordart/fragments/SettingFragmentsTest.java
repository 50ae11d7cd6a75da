package iec.wordart.fragments;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import iec.wordart.AppRunner;

import static org.junit.Assert.assertEquals;

/** The kept settings: the default share app and the checked languages. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentsTest {

	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences pref = app.getSharedPreferences(SettingFragment.prefName, 0);

	@Test
	public void aKeptAppNoLongerInstalledIsDroppedElseTheFirstAppIsTheDefaultWhenInstalled() {
		pref.edit().putString(SettingFragment.propertyName_default_pkg, "com.whatsapp").commit();
		// A kept package that is not installed yields "" and is cleared in the stored settings.
		assertEquals("", SettingDefaultPackageNameFragment.getDefaultSharePackageName(app));
		assertEquals("", pref.getString(SettingFragment.propertyName_default_pkg, null));

		pref.edit().clear().commit();
		// With nothing kept, the first app of the list becomes the default once it is installed.
		AppRunner.install("jp.naver.line.android");
		assertEquals("jp.naver.line.android", SettingDefaultPackageNameFragment.getDefaultSharePackageName(app));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void languagesDefaultToEnglishAndTheLocalesAndUncheckingAllKeepsTheLastList() {
		// English comes first, then the code for the device locale, which zh-rCN makes cn.
		assertEquals("en,cn", SettingLanguageFragment.getLanguageString(app));

		pref.edit().putString(SettingFragment.propertyName_languages, "th,cn").commit();
		assertEquals(Arrays.asList("th", "cn"), SettingLanguageFragment.getLanguagesName(app));
		// Emptying the list and saving keeps the list stored last rather than an empty one.
		SettingLanguageFragment.getLanguagesName(app).clear();
		SettingLanguageFragment.saveLanguages(app);
		assertEquals("th,cn", SettingLanguageFragment.getLanguageString(app));
	}
}
