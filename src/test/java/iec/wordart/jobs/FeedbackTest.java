package iec.wordart.jobs;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import iec.wordart.AppRunner;
import iec.wordart.FeedbackLWPAct;
import iec.wordart.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback. */
public class FeedbackTest extends AppRunner {

	@Test
	public void anEmptyMessageIsRefusedAndSendHandsTheMessageOn() throws Exception {
		startMain();
		menu(R.id.menu_feedback);
		assertTrue(top() instanceof FeedbackLWPAct);

		int before = started.size();
		// With the message empty, Send shows a toast and starts nothing.
		tap("ad_cross_feedback_send");
		assertEquals("Please type your message first.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, started.size());

		((EditText) find("ad_cross_feedback_message")).setText("More cat word arts, please");
		tap("ad_cross_feedback_send");
		// The send intent is wrapped in a chooser, inside its EXTRA_INTENT.
		Intent send = started.get(started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only a prefix is checked, since more text may follow the message.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("More cat word arts, please"));
	}
}
