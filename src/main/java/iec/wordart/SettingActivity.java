/*
 * Settings screen with two pages, the default-app choice and the language, shown in a ViewPager
 * and mirrored by action-bar tabs. Selecting a tab moves the pager, and swiping the pager selects
 * the matching tab. When a page is selected, its fragment's onResume is called directly so it can
 * refresh what it shows. The done button and the up arrow both close the screen, and the analytics
 * tracker is started and stopped along with the activity.
 */
package iec.wordart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import iec.wordart.fragments.SettingDefaultPackageNameFragment;
import iec.wordart.fragments.SettingLanguageFragment;

public class SettingActivity extends SherlockFragmentActivity {
	/**
	 * The fragment at index i must match tabTitles[i]; the pager adapter replaces these entries
	 * with the fragments it actually attaches.
	 */
	Fragment[] mFragMents = new Fragment[] { new SettingDefaultPackageNameFragment(), new SettingLanguageFragment() };
	int[] tabTitles = new int[] { R.string.setting_tabtitle_defaultapp, R.string.setting_tabtitle_language };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		MyMenu.setActionBarCustomTitle(this, R.string.menu_item_setting);
		setContentView(R.layout.main_layout_setting);
		findViewById(R.id.setting_done_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ViewPager vPager = (ViewPager) findViewById(R.id.setting_pager);
		vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragMents.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragMents[position];
			}

			// After the screen is recreated the pager reuses the restored pages, so they are kept
			// in mFragMents for the refreshes below.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return mFragMents[position] = (Fragment) super.instantiateItem(container, position);
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				// The page's onResume is run by hand so its content is refreshed on each pager
				// selection.
				mFragMents[position].onResume();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		for (int i = 0; i < tabTitles.length; i++) {
			final int index = i;
			actionBar.addTab(actionBar.newTab().setText(tabTitles[i]).setTabListener(new ActionBar.TabListener() {
				// Each tab has its own listener and its own array, so only the entry for that
				// tab's index is ever used. The first selection only marks it, and every later
				// selection, such as returning to the language tab after visiting the other one,
				// also refreshes the fragment.
				boolean selected[] = new boolean[tabTitles.length];
				@Override
				public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
				}

				@Override
				public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
					vPager.setCurrentItem(index);
					if(!selected[index]){
						selected[index] = true;
					}else{
						mFragMents[index].onResume();
					}
				}

				@Override
				public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
				}
			}));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		// android.R.id.home is the up arrow, which MyMenu.setActionBarCustomTitle enables.
		if (item.getItemId() == android.R.id.home) {
			finish();
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		EasyTracker.getTracker().sendEvent("", "", "", 0l);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees the span in which this screen is
		// visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
