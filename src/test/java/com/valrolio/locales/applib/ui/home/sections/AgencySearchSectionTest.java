/*
 * Tests the agency search section of Home. It covers the default list of the edition's agencies,
 * narrowing it to a chosen locality, and widening that with a range. It also covers the map of
 * located agencies, paging a long answer through a more row, and failed or late answers. The
 * locality is picked in a LocalitySearchActivity built from the intent Home starts for a result,
 * whose result is then handed back to Home by hand. names turns rows into agency names so whole
 * lists can be compared.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;
import com.valrolio.locales.applib.ui.localities.LocalitySearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AgencySearchSectionTest extends TestSupport
{
	@Test
	public void listsTheEditionAgenciesThenThoseOfTheChosenLocalityAndRange()
	{
		final HomeActivity home = launchHome(2).get();
		final ListView list = home.findViewById(R.id.agencysearch_list);
		// The search answers asynchronously, so the list is polled until it fills.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// With no locality chosen, the list holds the edition's three agencies in name order.
		assertEquals(Arrays.asList("Agence du Parc", "Écully Conseil Habitat", "Villeurbanne Immobilier"), names(list));
		home.findViewById(R.id.agencysearch_locality).performClick();
		final Intent search = shadowOf(home).getNextStartedActivityForResult().intent;
		final LocalitySearchActivity localities = Robolectric.buildActivity(LocalitySearchActivity.class, search).setup().get();
		final ListView choices = localities.findViewById(R.id.locality_list);
		TestSupport.waitFor(() -> choices.getAdapter().getCount() > 0);
		for (int i = 0; i < choices.getAdapter().getCount(); i++)
		{
			// Rows of the localities list are TextViews themselves. Clicking the Lyon 3e row sets
			// that activity's result.
			if ("Lyon 3e (69003)".equals(((TextView) choices.getAdapter().getView(i, null, choices)).getText().toString()))
			{
				choices.performItemClick(null, i, i);
			}
		}
		// Robolectric does not pass results between activities, so the localities screen's result
		// code and intent are delivered to Home through receiveResult.
		shadowOf(home).receiveResult(search, shadowOf(localities).getResultCode(), shadowOf(localities).getResultIntent());
		TestSupport.waitFor(() -> names(list).equals(Arrays.asList("Agence du Parc")));
		assertEquals("Lyon 3e", ((TextView) home.findViewById(R.id.agencysearch_locality)).getText().toString());
		final SeekBar range = home.findViewById(R.id.agencysearch_locality_range);
		assertEquals(View.VISIBLE, range.getVisibility());
		// The listener is called by hand with fromUser true and then onStopTrackingTouch, as a
		// user drag would, after which the list is searched again.
		range.setProgress(5);
		shadowOf(range).getOnSeekBarChangeListener().onProgressChanged(range, 5, true);
		shadowOf(range).getOnSeekBarChangeListener().onStopTrackingTouch(range);
		// A 5 km range around Lyon 3e also takes in Villeurbanne Immobilier.
		TestSupport.waitFor(() -> names(list).equals(Arrays.asList("Agence du Parc", "Villeurbanne Immobilier")));
		assertEquals("Dans un rayon de 5 km", ((TextView) home.findViewById(R.id.agencysearch_locality_range_help)).getText().toString());
		// Deleting the locality brings back the three edition agencies and hides the range bar.
		home.findViewById(R.id.agencysearch_locality_delete).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, range.getVisibility());
	}

	@Test
	public void theMapPinsTheLocatedAgenciesAndAPinLeadsToItsDetails()
	{
		final HomeActivity home = launchHome(2).get();
		final ListView list = home.findViewById(R.id.agencysearch_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		// The header's right button shows the map block.
		home.findViewById(R.id.header_right_button_1).performClick();
		final ViewGroup block = home.findViewById(R.id.agencysearch_map_block);
		assertEquals(View.VISIBLE, block.getVisibility());
		final MapView map = (MapView) block.getChildAt(0);
		final ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.getOverlays().get(0);
		final GeoPoint villeurbanne = new GeoPoint(45766500, 4879500);
		// Only two of the three agencies are pinned, the ones with a location.
		assertEquals(Arrays.asList(new GeoPoint(45758800, 4850200), villeurbanne), Arrays.asList(pins.getItem(0).getPoint(), pins.getItem(1).getPoint()));
		assertEquals(2, pins.size());
		// The map centers on the pins' midpoint: (45758800 + 45766500) / 2 = 45762650 and (4850200
		// + 4879500) / 2 = 4864850.
		assertEquals(new GeoPoint(45762650, 4864850), map.getMapCenter());
		// A first tap on a pin adds its popover as a second overlay. A second tap on the same pin
		// starts that agency's details.
		assertTrue(map.tap(villeurbanne));
		assertEquals(2, map.getOverlays().size());
		assertTrue(map.tap(villeurbanne));
		final AgenciesDetailsActivity details = Robolectric.buildActivity(AgenciesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Villeurbanne Immobilier", ((TextView) details.findViewById(R.id.agency_name)).getText().toString());
	}

	@Test
	public void aSearchAnsweredAfterAnotherSectionTookTheMapLeavesThatMap()
	{
		final HomeActivity home = launchHome(2).get();
		final ListView list = home.findViewById(R.id.agencysearch_list);
		// Choosing the section at menu position 5 hands the shared map to that section before the
		// agency answer comes in.
		home.findViewById(R.id.header_left_button).performClick();
		((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, 5, 5);
		// The map belongs to Home and is read by reflection. Its center is noted before the agency
		// answer and must be unchanged after it.
		final MapView map = ReflectionHelpers.getField(home, "_mapView");
		final GeoPoint center = map.getMapCenter();
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(center, map.getMapCenter());
	}

	@Test
	public void theMoreRowLoadsTheNextPage() throws Exception
	{
		final JSONArray agencies = new JSONArray();
		for (int i = 0; i < 30; i++)
		{
			// Thirty extra agencies, ids 300 to 329 and names "Agence 00" to "Agence 29", all in
			// one city, are added to the served agencies file.
			agencies.put(new JSONObject().put("id", String.valueOf(300 + i)).put("name", String.format("Agence %02d", i)).put("city", "c69266"));
		}
		serveWithExtraItems("agencies.json", "agencies", agencies);
		try
		{
			final HomeActivity home = launchHome(2).get();
			final ListView list = home.findViewById(R.id.agencysearch_list);
			TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
			// The first page holds 25 agencies plus the more row as its 26th and last row.
			assertEquals(26, list.getAdapter().getCount());
			assertEquals("more", names(list).get(25));
			// The more row is clicked with its own rendered view.
			list.performItemClick(list.getAdapter().getView(25, null, list), 25, 25);
			// The 33 agencies of the edition by name, without the more row
			TestSupport.waitFor(() -> list.getAdapter().getCount() == 33);
			for (int i = 0; i < 30; i++)
			{
				assertEquals(String.format("Agence %02d", i), names(list).get(i));
			}
			// Digits sort before letters, so "Agence 29" precedes "Agence du Parc" at index 30.
			assertEquals("Agence du Parc", names(list).get(30));
		}
		finally
		{
			// The server is restarted so the extra agencies are not served to later tests.
			server.stop();
			startServer();
		}
	}

	@Test
	public void aFailedSearchHidesTheLoadingIndicator() throws Exception
	{
		server.stop();
		try
		{
			final HomeActivity home = launchHome(2).get();
			// The modal must end hidden even though the search fails, and the list stays empty.
			TestSupport.waitFor(() -> home.findViewById(R.id.agencysearch_modal).getVisibility() == View.GONE);
			assertEquals(0, ((ListView) home.findViewById(R.id.agencysearch_list)).getAdapter().getCount());
		}
		finally
		{
			startServer();
		}
	}

	/** The agency names of the list's rows ("more" for the more row). */
	public static List<String> names(final ListView list)
	{
		final List<String> names = new ArrayList<String>();
		final ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// The more row has no agency_name view, hence the "more" entry.
			final TextView name = adapter.getView(i, null, list).findViewById(R.id.agency_name);
			names.add(name == null ? "more" : name.getText().toString());
		}
		return names;
	}
}
