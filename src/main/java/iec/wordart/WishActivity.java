package iec.wordart;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import iec.utils_wordart.wishlist.UtilsWishList;
import iec.utils_wordart.wishlist.WishListResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user types a wish for a word art and sends it to the server.
 */
public class WishActivity extends SherlockActivity {

	EditText wishEdit;
	/**
	 * Created with the activity on the UI thread, so it posts back to that thread.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyMenu.setActionBarCustomTitle(this, R.string.menu_item_wish);
		setContentView(R.layout.wordart_wish);
		wishEdit = (EditText) findViewById(R.id.wish_edit);
		findViewById(R.id.wish_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWish();
			}
		});
	}

	private void sendWish() {
		String wish = wishEdit.getText().toString().trim();
		// An empty wish is never sent.
		if (wish.length() == 0) {
			Toast.makeText(this, R.string.wish_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// sendWishlist takes a list, and this screen always sends exactly one wish.
		List<String> mList = new ArrayList<String>();
		mList.add(wish);
		UtilsWishList.sendWishlist(this, mHandler, mList, new WishListResultListener() {
			@Override
			public void success() {
				Toast.makeText(WishActivity.this, R.string.wish_thanks, Toast.LENGTH_LONG).show();
				// Clearing the field after success keeps the same wish from being sent twice. On
				// failure the text stays so the user can retry.
				wishEdit.setText("");
			}

			@Override
			public void fail(String reason) {
				// The reason is shown as received.
				Toast.makeText(WishActivity.this, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MyMenu.createMyMenu(getSupportMenuInflater(), menu, this, R.id.menu_wish);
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
