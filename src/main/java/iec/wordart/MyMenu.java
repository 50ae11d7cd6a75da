/*
 * Static helpers that the app's screens share for the action bar. createMyMenu inflates the main
 * menu and wires each known item to where it leads, dropping the item for the screen the caller
 * names as current. The title helpers replace the action bar title with an inflated text view in a
 * custom asset font. The font is loaded once into the static tf, and every later title reuses it.
 */
package iec.wordart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import iec.adcrosssell.AdCrossSell;
import iec.utils_wordart.Utils;

public class MyMenu {
	public static Typeface tf = null;
	/**
	 * activeIndex is the menu item id of the calling screen, not a position. For example, a caller
	 * passing R.id.menu_setting gets a menu without the settings entry. The first id, menu_wish,
	 * is never removed; when it is the active one, tapping it finishes the screen instead.
	 */
	public static void createMyMenu(MenuInflater menuInflater, com.actionbarsherlock.view.Menu menu, final Activity mActivity, final int activeIndex) {
		menuInflater.inflate(R.menu.action_menu_main, menu);
		for (int i = 0; i < menuIds.length; i++) {
			final int menuId = menuIds[i];
			if (activeIndex == menuId && i > 0) {
				menu.removeItem(menuId);
			} else {
				menu.findItem(menuId).setOnMenuItemClickListener(new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {
					@Override
						public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {
						// When the activity is already finishing, the click is reported as
						// unhandled and nothing is started.
						boolean isHandled = false;
						if (!mActivity.isFinishing()) {
							isHandled = true;
							if (activeIndex == menuId) {
								mActivity.finish();
							} else if (menuId == R.id.menu_wish) {
								mActivity.startActivity(new Intent(mActivity, WishActivity.class));
							} else if (menuId == R.id.menu_funtext) {
								Utils.goToApps(mActivity, Utils.wrapPackageForChannel(mActivity, "iec.photo.mytext", "cover_icon"));
							} else if (menuId == R.id.menu_setting) {
								mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
							} else if (menuId == R.id.menu_about) {
								mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
							} else if (menuId == R.id.menu_feedback) {
								mActivity.startActivity(new Intent(mActivity, FeedbackLWPAct.class));
							} else if (menuId == R.id.menu_getmore) {
								AdCrossSell.showIECMoreApps(mActivity);
							} else if (menuId == R.id.menu_exit) {
								mActivity.finish();
							} 

						}

						return isHandled;
					}

				});
			}
		}
	}

	/**
	 * Order matters here, because index 0 is exempt from removal in createMyMenu.
	 */
	private static int[] menuIds = new int[] {
			R.id.menu_wish,
			R.id.menu_funtext,
			R.id.menu_setting,
			R.id.menu_about,
			R.id.menu_feedback,
			R.id.menu_getmore,
			R.id.menu_exit };

	public static View getMyTitleViewWithText(Activity activity, int StringId) {
		TextView titleView = (TextView) View.inflate(activity, R.layout.wordart_actionbar_title, null);
		if (tf == null) {
			tf = Typeface.createFromAsset(activity.getAssets(), "rockeb.ttf");
		}
		titleView.setTypeface(tf);
		titleView.setText(StringId);
		return titleView;
	}

	public static void setActionBarCustomTitle(SherlockActivity act, int StringId) {
		ActionBar actionBar = act.getSupportActionBar();
		actionBar.setTitle("");
		// Passing the same flags as both value and mask turns on the custom view and the up arrow
		// while leaving every other display option as it was.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(getMyTitleViewWithText(act, StringId));
	}

	public static void setActionBarCustomTitle(SherlockFragmentActivity act, int StringId) {
		ActionBar actionBar = act.getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(getMyTitleViewWithText(act, StringId));
	}

}
