/*
 * Runs one end-to-end flow on the home screen against the test server. An agency from the search
 * list is saved through its details screen, and then the server is stopped. The favourites section
 * must still list that agency, open its details, and show it as a pin on a map whose taps open the
 * details again. Finally a confirmed long press must remove it. The server is restarted in the
 * finally block, so a failed assertion does not leave later tests without it.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesAgenciesSectionTest extends TestSupport
{
	@Test
	public void theStarredAgencyIsListedAndMappedOfflineUntilALongPressRemovesIt() throws Exception
	{
		final HomeActivity home = launchHome(2).get();
		final ListView agencies = home.findViewById(R.id.agencysearch_list);
		// The list fills asynchronously from the server; clicking before any row exists would fail
		// at getView(0).
		TestSupport.waitFor(() -> agencies.getAdapter().getCount() > 0);
		agencies.performItemClick(agencies.getAdapter().getView(0, null, agencies), 0, 0);
		// getNextStartedActivity pops the intent that the click recorded, so the same queue can be
		// read again at each later step.
		final AgenciesDetailsActivity details = Robolectric.buildActivity(AgenciesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.header_right_button_1).performClick();
		// From here on, the favourites can only come from what the app has stored on the device.
		server.stop();
		try
		{
			home.findViewById(R.id.header_left_button).performClick();
			final ListView menu = home.findViewById(R.id.menu_list);
			menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
			final ListView favorites = home.findViewById(R.id.favorites_list);
			assertEquals(Arrays.asList("Agence du Parc"), AgencySearchSectionTest.names(favorites));
			favorites.performItemClick(favorites.getAdapter().getView(0, null, favorites), 0, 0);
			final AgenciesDetailsActivity favorite = Robolectric.buildActivity(AgenciesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
			// Offline, the details screen shows its error modal, yet the agency name is still
			// expected from the stored favourite.
			TestSupport.waitFor(() -> favorite.findViewById(R.id.agency_modal_error_retry).getVisibility() == View.VISIBLE);
			assertEquals("Agence du Parc", ((TextView) favorite.findViewById(R.id.agency_name)).getText().toString());
			home.findViewById(R.id.header_right_button_1).performClick();
			final MapView map = (MapView) ((ViewGroup) home.findViewById(R.id.favorites_map_block)).getChildAt(0);
			// The values are microdegrees, that is 45.7588 and 4.8502; the stub's GeoPoint.equals
			// compares both integers, so the pin must match exactly.
			final GeoPoint pin = new GeoPoint(45758800, 4850200);
			assertEquals(pin, ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getPoint());
			assertTrue(map.tap(pin));
			// Both taps must be consumed, and the started activity is read only after the second,
			// so the test does not tell which tap launched it.
			assertTrue(map.tap(pin));
			assertEquals(AgenciesDetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			home.findViewById(R.id.header_right_button_1).performClick();
			favorites.getOnItemLongClickListener().onItemLongClick(favorites, favorites.getAdapter().getView(0, null, favorites), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Removal completes asynchronously, hence the wait before checking the empty view and
			// the hidden header button used for the map.
			TestSupport.waitFor(() -> favorites.getAdapter().getCount() == 0);
			assertEquals(View.VISIBLE, home.findViewById(R.id.favorites_empty).getVisibility());
			assertEquals(View.GONE, home.findViewById(R.id.header_right_button_1).getVisibility());
		}
		finally
		{
			startServer();
		}
	}
}
