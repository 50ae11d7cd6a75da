package iec.wordart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import iec.utils_wordart.Utils;

/**
 * App name and version, with links to the company's pages.
 */
public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyMenu.setActionBarCustomTitle(this, R.string.menu_item_about);
		// The about_version format takes the app name first, then the version name.
		setContentView(R.layout.wordart_about);
		((TextView) findViewById(R.id.about_version)).setText(
				String.format(getString(R.string.about_version), getString(R.string.app_name), Utils.getVersionName(this)));
		findViewById(R.id.about_facebook_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.ConnectOurFacebook(v.getContext());
			}
		});
		findViewById(R.id.about_googleplus_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.ConnectOurGooglePlus(v.getContext());
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MyMenu.createMyMenu(getSupportMenuInflater(), menu, this, R.id.menu_about);
		// Returning true lets the menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		// The home/up button, enabled by setActionBarCustomTitle, closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
}
