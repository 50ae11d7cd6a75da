/*
 * Lets the user choose several languages by code, and keeps the chosen codes in a static list
 * mirrored to shared preferences as a comma-separated string. init loads names and codes once and
 * fills the list from preferences. It then builds one check box per code, whose listener adds or
 * removes that code and saves. getLanguagesName parses the stored string, or a default based on
 * the locale, into the list, and getLanguageString joins it back.
 */
package iec.wordart.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import iec.wordart.R;

import java.util.ArrayList;
import java.util.List;

public class SettingLanguageFragment  extends SettingFragment  
{
	private static String[] languagesName;
	private static String[] languagesCode;
	/**
	 * Shared static state: init, the check listeners and the static getters all read and change
	 * this one list.
	 */
	private static List<String> languages_array = new ArrayList<String>();


	public void init(View v) {
		LinearLayout languageList = (LinearLayout) v.findViewById(R.id.wordart_setting_language_list);
		// Names and codes are paired by index, so the names array must be at least as long as the
		// codes array.
		if (languagesName == null || languagesName.length == 0){
			languagesName = getResources().getStringArray(R.array.wordart_setting_language_options_name);
			languagesCode = getResources().getStringArray(R.array.wordart_setting_language_options_code);
		}
		
		// Reloads languages_array from preferences before the boxes read it to set their checked
		// state.
		getLanguagesName(getActivity());
		
		for (int i = 0; i < languagesCode.length; i++)  {
			final int index = i;
			CheckBox checkBox = (CheckBox) View.inflate(getActivity(),	R.layout.wordart_setting_language_item, null);
			checkBox.setText(languagesName[i]);
			
			
			if (languages_array.contains(languagesCode[i])) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked){
						// The contains checks keep duplicates out of the list and skip saving when
						// nothing changed.
						if (!languages_array.contains(languagesCode[index])) {
							languages_array.add(languagesCode[index]);
							saveLanguages(getActivity());
						}
					}else{
						if (languages_array.contains(languagesCode[index])) {
							languages_array.remove(languagesCode[index]);
							saveLanguages(getActivity());
						}
					}
					
				}
			});
			languageList.addView(checkBox);
		}
	}

	/**
	 * Example: a locale string containing "zh" gives "en,cn", one containing "th" gives "en,th",
	 * and any other gives "en".
	 */
	private static String getDefaultLanguageString(Context ctx){
		Configuration config = ctx.getResources().getConfiguration();
		StringBuffer sb = new StringBuffer();
		sb.append("en");
		if (config.locale.toString().contains("zh") )
			sb.append(",cn");
		if (config.locale.toString().contains("th"))
			sb.append(",th");
		return sb.toString();
	}
	
	public static List<String> getLanguagesName(Context ctx) {
		String languages = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(propertyName_languages, getDefaultLanguageString(ctx));

			// An empty stored string leaves the list as it was instead of clearing it.
			if (languages.length() > 0){
				languages_array.clear();
				String[] languagesArray =  languages.split(",");
				for (int i = 0; i < languagesArray.length; i++)
					languages_array.add(languagesArray[i]);
			}
		return languages_array;
	}

	public static void saveLanguages(Context ctx) {
		// An empty list is never saved, so unchecking the last box leaves the previous string in
		// preferences, and the next load brings it back.
		if (languages_array.size() > 0){
			String languageString = languagesToString(languages_array);
			ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(propertyName_languages, languageString).commit();
		}
	}

	private static String languagesToString(List<String> languagesList){
		if (languagesList.size() == 0) 
			return "";
		StringBuffer arrayCodes = new StringBuffer();
		for (String lc: languagesList){
			if (arrayCodes.length() > 0)  arrayCodes.append(",");
			arrayCodes.append(lc);
		}
		return arrayCodes.toString();
	}

	public static String getLanguageString(Context ctx) {
		// An empty list triggers a reload from preferences before the codes are joined.
		if (languages_array.size() == 0)
			getLanguagesName(ctx);
		return languagesToString(languages_array);
	}

	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused; a reused view is detached from its old parent
		// first.
		if (mView == null){
			mView = inflater.inflate(R.layout.wordart_setting_language, null);
			init(mView);
		}else{
			if (mView.getParent() != null)
				((ViewGroup)mView.getParent()).removeView(mView);
		}
		return mView;
	}
}
