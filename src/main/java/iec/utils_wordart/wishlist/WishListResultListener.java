/*
 * Callback for a wishlist submission: success on status 200, fail with a message otherwise.
 */
package iec.utils_wordart.wishlist;

public interface WishListResultListener
{
	void success();
	void fail(String msg);
}
