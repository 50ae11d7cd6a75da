/*
 * Base for the settings fragments: holds a reusable view, a Handler, and the preference file and
 * keys that store the default app and the languages.
 */
package iec.wordart.fragments;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

public class SettingFragment extends Fragment{
	
	Handler mHandler = new Handler();
	View mView = null;

	final static String prefName = "defaultshare1";
	final static String propertyName_default_pkg = "defaultSharePackageName";
	final static String propertyName_languages = "languagename";
	
}
