/*
 * Tests the geolocation button of the locality search for sales. A Robolectric shadow replaces
 * Geocoder.getFromLocation, so any position resolves to a French address with the post code each
 * test chooses, and the location manager shadow then feeds a fixed position. Depending on that
 * post code, the list is replaced by the matching localities, or a dialog offers the main app.
 * With location disabled, a toast appears instead and the list is left as it was.
 */
package com.valrolio.locales.applib.ui.localities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalitySearchGeolocationTest.FrenchGeocoder.class)
public class LocalitySearchGeolocationTest extends TestSupport
{
	@Test
	public void locatedUserGetsTheEditionLocalitiesOfThePostCode()
	{
		final ListView list = locate("69100", true);
		// The wait ends only once the initial six rows have been replaced; for 69100 a single
		// locality remains.
		TestSupport.waitFor(() -> list.getCount() == 1);
		assertEquals(List.of("Villeurbanne"), names(list.getAdapter()));
	}

	@Test
	public void postCodeFoundOnlyWithoutDigitsIsShortened()
	{
		final ListView list = locate("69110", true);
		TestSupport.waitFor(() -> list.getCount() == 2);
		// names() reads the adapter in order, so the order of the two localities is asserted too.
		assertEquals(List.of("Écully", "Villeurbanne"), names(list.getAdapter()));
	}

	@Test
	public void postCodeOutsideTheEditionOffersTheMainApp()
	{
		final ListView list = locate("42000", true);
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("42000"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the button click posted to the main looper before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the intent data is compared, against the install intent the helper builds, and it
		// is read from the activity that hosts the list.
		assertEquals(OpenMainAppDialogHelper.createIntentForInstallingApp().getData(), shadowOf((Activity) list.getContext()).getNextStartedActivity().getData());
	}

	@Test
	public void disabledLocationSaysSoAndKeepsTheList()
	{
		final ListView list = locate("69100", false);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.locality_geoloc_gpsing_disabled), ShadowToast.getTextOfLatestToast());
		// Six is the initial count awaited in locate(), so the list is left as it was first
		// loaded.
		assertEquals(6, list.getCount());
	}

	/** The locality search of a sale search, its first list loaded, then the header "geolocate" button at the place of the post code. */
	private static ListView locate(final String postCode, final boolean locationEnabled)
	{
		// The field is static, so it must be set before anything can reach the geocoder; every
		// test sets it through this call, so no value carries over between tests.
		FrenchGeocoder.postCode = postCode;
		final LocalitySearchActivity activity = Robolectric.buildActivity(LocalitySearchActivity.class,
			LocalitySearchActivity.createIntent(null, null, UniverseModel.saleUniverse, "Vente", RuntimeEnvironment.getApplication())).setup().get();
		final ListView list = activity.findViewById(R.id.locality_list);
		// Waiting for the first load makes any later change in the count attributable to the
		// geolocation.
		TestSupport.waitFor(() -> list.getCount() == 6);
		final LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Set before the click, so the button sees the provider state the test wants.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationEnabled);
		activity.findViewById(R.id.header_right_button_1).performClick();
		final Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(45.77);
		location.setLongitude(4.85);
		shadowOf(locationManager).simulateLocation(location);
		return list;
	}

	private static List<String> names(final ListAdapter adapter)
	{
		final List<String> names = new ArrayList<>();
		for (int index = 0; index < adapter.getCount(); index++)
		{
			// Every adapter item must be a LocalityModel, or the cast fails.
			names.add(((LocalityModel) adapter.getItem(index)).getName());
		}
		return names;
	}

	/** The device's geocoder: every place is in France at the post code set by the test. */
	@Implements(Geocoder.class)
	public static class FrenchGeocoder
	{
		static String postCode;

		/**
		 * Ignores the coordinates and maxResults and always returns one address, with country FR
		 * and the test's post code, in an unmodifiable list.
		 */
		@Implementation
		protected List<Address> getFromLocation(final double latitude, final double longitude, final int maxResults)
		{
			final Address address = new Address(Locale.FRANCE);
			address.setCountryCode("FR");
			address.setPostalCode(postCode);
			return List.of(address);
		}
	}
}
