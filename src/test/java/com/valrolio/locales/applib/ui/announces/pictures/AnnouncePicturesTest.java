/*
 * Opens the picture viewer from the second picture slot of announce 5001 and checks paging and the
 * overlay. The viewer starts on the tapped picture, so next is disabled at once, and two taps of
 * previous reach the first picture, where previous is disabled. Tapping the main picture hides the
 * overlay that shows the price.
 */
package com.valrolio.locales.applib.ui.announces.pictures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.details.HomeDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncePicturesTest extends TestSupport
{
	@Test
	public void opensOnTheTappedPictureAndPagesToTheFirst()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		// The tapped slot decides which picture the viewer opens on.
		details.findViewById(R.id.announce_pictures_2).performClick();
		final Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(AnnouncePicturesActivity.class.getName(), intent.getComponent().getClassName());
		final AnnouncePicturesActivity pictures = Robolectric.buildActivity(AnnouncePicturesActivity.class, intent).setup().get();
		final View previous = pictures.findViewById(R.id.pictures_previous);
		final View next = pictures.findViewById(R.id.pictures_next);
		// The overlay repeats the announce price shown on the details screen.
		assertEquals("320 000 €", ((TextView) pictures.findViewById(R.id.overlay_price)).getText().toString());
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());

		// One step back from the last picture enables both arrows.
		previous.performClick();
		assertTrue(previous.isEnabled());
		assertTrue(next.isEnabled());
		// The second step lands on the first picture, so previous is disabled.
		previous.performClick();
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		// Tapping the main picture hides the price overlay.
		pictures.findViewById(R.id.pictures_mainpicture).performClick();
		assertEquals(View.GONE, pictures.findViewById(R.id.pictures_overlay).getVisibility());
	}
}
