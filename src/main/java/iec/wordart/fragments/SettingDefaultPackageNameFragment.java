/*
 * Lets the user pick one default app by package name from a fixed list, and keeps the choice in
 * shared preferences and a static cache. init builds one radio button per package, labelled from a
 * string array at the same index, and checks the one that matches the cached default. The check
 * listener accepts only installed packages and unchecks the previous button itself. It also
 * refuses to let the current choice be unchecked. getDefaultSharePackageName fills the cache
 * lazily and stores an empty value when the saved package is not installed.
 */
package iec.wordart.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import iec.utils_wordart.Utils;
import iec.wordart.R;

public class SettingDefaultPackageNameFragment extends SettingFragment {

	public static String[] appsPackageName = { "jp.naver.line.android", "com.whatsapp",
			"com.tencent.mm", "com.facebook.orca", "com.viber.voip","com.littleinc.MessageMe","com.kakao.talk","com.sec.chaton"};

	/**
	 * Display names are read in init; entry i must match appsPackageName[i], and the array needs
	 * at least as many entries.
	 */
	public static String[] appsName;
	/**
	 * A shared static cache; whenever it is empty, getDefaultSharePackageName reads preferences
	 * again.
	 */
	private static String defaultPackageName ="";
	
	/**
	 * The button for the saved choice, used to uncheck it when another one is picked and to
	 * re-check it if it is unchecked alone.
	 */
	RadioButton lastCheckRadio;
	public void init(View v) {
		LinearLayout defaultPkgList = (LinearLayout) v.findViewById(R.id.wordart_setting_default_app_list);
		
		RadioGroup options = new RadioGroup(getActivity());
		appsName  = getResources().getStringArray(R.array.wordart_setting_app_options);
		getDefaultSharePackageName(getActivity());
		for (int i = 0; i < appsPackageName.length; i++) {

			RadioButton radioButton = (RadioButton) View.inflate(getActivity(), R.layout.wordart_setting_default_app_item,
					null);
		
			radioButton.setText(appsName[i]);
			options.addView(radioButton,RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
			// The saved choice is checked before the listener is attached, so restoring it does
			// not save it again.
			if (defaultPackageName.equalsIgnoreCase(appsPackageName[i])){
				radioButton.setChecked(true);
				lastCheckRadio = radioButton;
			}
			final int radioId =i;
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						// Example: picking an entry whose package is missing shows the toast and
						// unchecks that button, and the saved default stays unchanged.
						if (Utils.checkApkExist(getActivity(), appsPackageName[radioId])) {
							if (!buttonView.equals(lastCheckRadio)){
								if (lastCheckRadio != null)
									lastCheckRadio.setChecked(false);
							}
							lastCheckRadio = (RadioButton) buttonView;
							applyDefaultPackageName(getActivity(), appsPackageName[radioId]);
						} else {
							String text = String.format(getString(R.string.setting_install_app_first), appsName[radioId]);
							Toast.makeText(getActivity(),
									text
									,Toast.LENGTH_LONG).show();
							buttonView.setChecked(false);
						}
					}
					else{
						// Re-checking fires this listener again with isChecked true, which saves
						// the same package once more.
						if (buttonView.equals(lastCheckRadio)){//can not uncheck
							lastCheckRadio.setChecked(true);
						}
					}
				}
			});
		}
		defaultPkgList.addView(options);
	}
	
	
	
	private static void applyDefaultPackageName(Context ctx,String packageName)
	{
		defaultPackageName =  packageName;
		// commit writes synchronously, so the value is stored before this method returns.
		ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(propertyName_default_pkg, defaultPackageName).commit();
	}
	
	public static String getDefaultSharePackageName(Context ctx) {
		if (defaultPackageName.length() == 0){
			// When nothing is stored, the first package is the fallback; if the package found is
			// not installed, an empty value is cached and stored, so later calls repeat this
			// lookup.
			defaultPackageName = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(propertyName_default_pkg, appsPackageName[0]);
			if (!Utils.checkApkExist(ctx, defaultPackageName)){
				applyDefaultPackageName(ctx, "");
			}
		}
		return defaultPackageName;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The inflated view is kept and reused; a reused view is detached from its old parent
		// first.
		if (mView == null){
			mView = inflater.inflate(R.layout.wordart_setting_default_app, null);
			init(mView);
		}else{
			if (mView.getParent() != null)
				((ViewGroup)mView.getParent()).removeView(mView);
		}
		return mView;
	}
	
}
