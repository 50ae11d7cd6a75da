package iec.wordart.jobs;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.AppRunner;
import iec.wordart.R;
import iec.wordart.WishActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Make a wish. */
public class WishTest extends AppRunner {

	@Test
	public void aTypedWishReachesTheServerEncryptedAndAnEmptyOneIsRefused() throws Exception {
		// The ampersand and Thai text must survive encoding and encryption unchanged, or wishCount
		// below finds no wish.
		String wish = "Happy Songkran & สวัสดี";
		startMain();
		menu(R.id.menu_wish);
		assertTrue(top() instanceof WishActivity);

		tap("wish_send_btn");
		assertEquals("Please type your wish first.", ShadowToast.getTextOfLatestToast());
		// An empty wish posts nothing.
		assertTrue(server.received("wordardaddwishing2.html").isEmpty());

		((EditText) find("wish_edit")).setText(wish);
		tap("wish_send_btn");
		assertEquals(1, server.wishCount(wish));
		// The posted body holds no plain text of the wish.
		assertFalse(server.received("wordardaddwishing2.html").get(0).contains("Songkran"));
		assertEquals("Thanks! Your wish has been sent.", ShadowToast.getTextOfLatestToast());
	}
}
