/*
 * Drives the announce details screen and the district marks screen it opens. The tests check the
 * marks text, the star rows for each category, and which district entries are enabled as the user
 * pages between announces. The first test follows a click on the details mark into
 * DistrictMarksActivity. The second pages forward and back with the next and previous buttons,
 * checking the mark and points-of-interest entries on each announce.
 */
package com.valrolio.locales.applib.ui.districtinfo.marks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
public class DistrictMarksTest extends TestSupport
{
	@Test
	public void marksScreenShowsTheGlobalMarkAndTheStarsOfEachCategory()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		// The mark entry turns enabled only after the district data is known, so the test polls
		// for it before reading or clicking it.
		TestSupport.waitFor(() -> details.findViewById(R.id.announce_mark).isEnabled());
		assertEquals("Quartier : 14/20", _text(details.findViewById(R.id.announce_mark)));
		details.findViewById(R.id.announce_mark).performClick();
		final Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(DistrictMarksActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started activities, so the marks screen is built by hand from
		// the recorded intent.
		final Activity marks = Robolectric.buildActivity(DistrictMarksActivity.class, intent).setup().get();
		assertEquals("Note globale : 14/20", _text(marks.findViewById(R.id.districtmarks_global_mark)));
		assertEquals("Détail des notes pour Lyon 3e", _text(marks.findViewById(R.id.districtmarks_details_title)));
		final ListView list = marks.findViewById(R.id.districtmarks_details_marks);
		assertEquals(6, list.getAdapter().getCount());
		final String[] names = { "Espaces verts", "Éducation", "Commerces", "Sorties", "Loisirs", "Tranquillité" };
		final double[] stars = { 3.5, 4, 4.5, 3, 2.5, 3 };
		for (int i = 0; i < names.length; i++)
		{
			final View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], _text(row.findViewById(R.id.mark_name)));
			// Star drawables use the 0 to 10000 level range, with five stars filling it: 3.5 stars
			// gives 10000 * 3.5 / 5 = 7000.
			assertEquals((int) (10000 * stars[i] / 5), ((ImageView) row.findViewById(R.id.mark_stars)).getDrawable().getLevel());
		}
	}

	@Test
	public void moreEntriesAreEnabledOnlyForTheDistrictInfoThatExists()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(0);
		final View mark = details.findViewById(R.id.announce_mark);
		final View pois = details.findViewById(R.id.announce_pois_map);
		// The next announce has both marks and points of interest, so both entries become enabled
		// once its data arrives.
		details.findViewById(R.id.announces_next).performClick();
		TestSupport.waitFor(() -> mark.isEnabled() && pois.isEnabled());

		details.findViewById(R.id.announces_next).performClick();
		// One more page reaches an announce rated 16/20 with no points of interest. Waiting on the
		// text makes sure that announce is shown before the enabled states are checked.
		TestSupport.waitFor(() -> "Quartier : 16/20".equals(_text(mark)));
		assertTrue(mark.isEnabled());
		assertFalse(pois.isEnabled());

		details.findViewById(R.id.announces_previous).performClick();
		details.findViewById(R.id.announces_previous).performClick();
		assertEquals("Villeurbanne (69100)", _text(details.findViewById(R.id.announce_locality)));
		// The first announce's district has no mark, so the entry shows the unrated text and stays
		// disabled while the energy entry is still enabled.
		assertEquals("Quartier non noté", _text(mark));
		assertFalse(mark.isEnabled());
		assertFalse(pois.isEnabled());
		assertTrue(details.findViewById(R.id.announce_energy).isEnabled());
	}

	/**
	 * Casts to TextView, so it only suits views that are text views.
	 */
	private static String _text(final View view)
	{
		return ((TextView) view).getText().toString();
	}
}
