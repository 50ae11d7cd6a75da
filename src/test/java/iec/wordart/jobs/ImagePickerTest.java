package iec.wordart.jobs;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import iec.wordart.AppRunner;
import iec.wordart.ImagePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app picks a word art. */
public class ImagePickerTest extends AppRunner {

	@Test
	public void tappingAWordArtReturnsItToTheCaller() throws Exception {
		// Started as another app's GET_CONTENT request for images, not from the main screen.
		ImagePickerActivity act = start(ImagePickerActivity.class,
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		// There must be at least one word art to pick.
		assertTrue(pictureNames().size() > 0);
		pictures().get(0).performClick();
		waitForLoads();
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The result carries a content URI for the picked picture.
		assertEquals("content", shadowOf(act).getResultIntent().getData().getScheme());
		// returned, not shared
		assertEquals(0, started.size());
	}
}
