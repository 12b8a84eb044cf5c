/*
 * Checks the points-of-interest screen opened from an announce's details. It covers the list of
 * types with their counts, mapping the chosen types as pins, and the popover shown on a pin tap.
 * It also checks that the choice survives the screen being destroyed and rebuilt. The activity is
 * built from the intent the details screen records and kept through its controller so it can be
 * taken down. It is then rebuilt from that same intent to find the stored selection.
 */
package com.valrolio.locales.applib.ui.districtinfo.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.details.HomeDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PointsOfInterestTest extends TestSupport
{
	@Test
	public void selectedTypesAreMappedWithAPopoverAndKeptForNextTime()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		TestSupport.waitFor(() -> details.findViewById(R.id.announce_pois_map).isEnabled());
		details.findViewById(R.id.announce_pois_map).performClick();
		final Intent intent = shadowOf(details).getNextStartedActivity();
		final ActivityController<PointsOfInterestActivity> first = Robolectric.buildActivity(PointsOfInterestActivity.class, intent).setup();
		final PointsOfInterestActivity pois = first.get();
		final ListView choices = pois.findViewById(R.id.pois_choices);
		// Thirteen type rows, of which positions 1, 9 and 12 each carry one point of interest.
		assertEquals(13, choices.getAdapter().getCount());
		assertEquals("Écoles (1)", _choice(choices, 1));
		assertEquals("Pharmacies (1)", _choice(choices, 9));
		assertEquals("Autres (1)", _choice(choices, 12));
		// With nothing chosen the map button is disabled and the switcher shows its first child,
		// the list of choices.
		assertFalse(pois.findViewById(R.id.pois_to_map).isEnabled());
		assertEquals(0, ((ViewSwitcher) pois.findViewById(R.id.pois_switcher)).getDisplayedChild());

		// Clicking a row toggles its type. Picking schools and pharmacies enables the map button.
		choices.performItemClick(null, 1, 1);
		choices.performItemClick(null, 9, 9);
		assertTrue(pois.findViewById(R.id.pois_to_map).isEnabled());
		pois.findViewById(R.id.pois_to_map).performClick();
		final MapView map = _map(pois);
		// The first overlay holds the pins, one per point of the chosen types.
		final ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals(2, pins.size());
		// GeoPoint takes whole microdegrees, hence the scaling by 1E6 and the int cast.
		assertEquals(new GeoPoint((int) (45.7578 * 1E6), (int) (4.8498 * 1E6)), pins.getItem(0).getPoint());
		final GeoPoint pharmacy = new GeoPoint((int) (45.759 * 1E6), (int) (4.842 * 1E6));
		assertEquals(pharmacy, pins.getItem(1).getPoint());

		// The tap on the pharmacy pin is handled: it adds the popover as a second overlay and
		// centers the map on that pin.
		assertTrue(map.tap(pharmacy));
		assertEquals(2, map.getOverlays().size());
		// The popover view is private to the map helper, so it is read by reflection through the
		// activity's _mapHelper field.
		final View popover = ReflectionHelpers.getField(ReflectionHelpers.getField(pois, "_mapHelper"), "_popoverView");
		assertEquals("Pharmacie de la Préfecture", ((TextView) popover.findViewById(R.id.poi_name)).getText().toString());
		assertEquals("2 cours de la Liberté", ((TextView) popover.findViewById(R.id.poi_address)).getText().toString());
		assertEquals(pharmacy, map.getMapCenter());

		// Destroying the first instance and building a new one from the same intent shows whether
		// the selection was stored outside the activity.
		first.pause().stop().destroy();
		final PointsOfInterestActivity again = Robolectric.buildActivity(PointsOfInterestActivity.class, intent).setup().get();
		// The rebuilt screen opens straight on the map, child 1 of the switcher, with the same two
		// pins.
		assertEquals(1, ((ViewSwitcher) again.findViewById(R.id.pois_switcher)).getDisplayedChild());
		assertEquals(2, ((ItemizedOverlay<?>) _map(again).getOverlays().get(0)).size());
		final ListView againChoices = again.findViewById(R.id.pois_choices);
		// Clicking the two stored types again clears them, leaving nothing chosen and the map
		// button disabled.
		againChoices.performItemClick(null, 1, 1);
		againChoices.performItemClick(null, 9, 9);
		assertFalse(again.findViewById(R.id.pois_to_map).isEnabled());
	}

	private static String _choice(final ListView choices, final int position)
	{
		return ((TextView) choices.getAdapter().getView(position, null, choices).findViewById(R.id.choice_info)).getText().toString();
	}

	private static MapView _map(final PointsOfInterestActivity activity)
	{
		// The map view is the first child of its container.
		return (MapView) ((ViewGroup) activity.findViewById(R.id.pois_map_container)).getChildAt(0);
	}
}
