/*
 * Tests the agency details screen in two ways. The first test reaches it the way a user does:
 * Home's menu position 2, the first row of the agency list, then the details built from the intent
 * that row started. It then checks the texts, waits for the logo to replace the placeholder, and
 * follows the sales and rents buttons into results screens. The second test fills an
 * AgenciesHolder from JSON and builds the screen from it. It checks which contact, location and
 * announce buttons each agency's fields enable or show.
 */
package com.valrolio.locales.applib.ui.agencies.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.webclients.GetAgencyWebClient;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgenciesDetailsActivityTest extends TestSupport
{
	@Test
	public void showsTheAgencyAndOpensExactlyItsSalesAndRents()
	{
		// Menu position 2 is expected to show the agency search list.
		final HomeActivity home = launchHome(2).get();
		final ListView list = home.findViewById(R.id.agencysearch_list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric only records the started intent, so the details activity is built from it.
		final AgenciesDetailsActivity details = Robolectric.buildActivity(AgenciesDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Agence du Parc", _text(details, R.id.agency_name));
		assertEquals("12 rue Paul Bert", _text(details, R.id.agency_address));
		assertEquals("04 78 60 10 01", _text(details, R.id.agency_phone));
		assertEquals("04 78 60 10 02", _text(details, R.id.agency_fax));
		assertEquals("Ventes (2)", _text(details, R.id.agency_announces_sales));
		assertEquals("Locations (2)", _text(details, R.id.agency_announces_rents));
		final ImageView logo = details.findViewById(R.id.agency_picture);
		// Drawables from the same resource share a ConstantState, so a different one means the
		// downloaded logo has replaced the placeholder.
		final Drawable.ConstantState placeholder = details.getResources().getDrawable(R.drawable.c_agency_default_img94).getConstantState();
		TestSupport.waitFor(() -> logo.getDrawable().getConstantState() != placeholder);
		details.findViewById(R.id.agency_announces_sales).performClick();
		// Every expected announce carries agency id 101, so each button lists only this agency's
		// announces of that kind.
		assertEquals(Arrays.asList("5001/101", "5002/101"), _announces(shadowOf(details).getNextStartedActivity()));
		details.findViewById(R.id.agency_announces_rents).performClick();
		assertEquals(Arrays.asList("5007/101", "5009/101"), _announces(shadowOf(details).getNextStartedActivity()));
	}

	@Test
	public void theButtonsFollowTheAgencyData() throws Exception
	{
		// The screen reads its agencies from this holder by index, and Complete marks the list as
		// fully loaded.
		final AgenciesHolder holder = new AgenciesHolder(null, 0, LocaleApplication.getConfig().getPlatform(), RuntimeEnvironment.getApplication());
		// org.json accepts single-quoted strings, which keeps the JSON readable inside Java
		// literals.
		holder.setAgencies(Arrays.asList(_agency("{'id': '201', 'name': 'Fax seul', 'fax': '04 00 00 00 01'}"),
			_agency("{'id': '202', 'name': 'Mail seul', 'email': 'mail@seul.example', 'latitude': 45.7, 'longitude': 4.8, 'sales': 3}")), AbstractItemsHolderSlot.Status.Complete);
		// Index 0 opens the agency with only a fax: both contact buttons are disabled, and the
		// announce and location blocks are gone.
		final AgenciesDetailsActivity details = Robolectric.buildActivity(AgenciesDetailsActivity.class, AgenciesDetailsActivity.createIntent(holder, 0, RuntimeEnvironment.getApplication())).setup().get();
		assertFalse(details.findViewById(R.id.agency_contacts_mail).isEnabled());
		assertFalse(details.findViewById(R.id.agency_contacts_call).isEnabled());
		assertEquals(View.GONE, details.findViewById(R.id.agency_announces).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.agency_localize).getVisibility());
		// Going to the next agency must redraw the counter and every button for the second agency.
		details.findViewById(R.id.agencies_next).performClick();
		assertEquals("Agence 2 sur 2", _text(details, R.id.agencies_current));
		assertTrue(details.findViewById(R.id.agency_contacts_mail).isEnabled());
		// Its coordinates show the location button; its 3 sales show the sales button; with no
		// rents field, the rents button stays hidden.
		assertEquals(View.VISIBLE, details.findViewById(R.id.agency_localize).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.agency_announces_sales).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.agency_announces_rents).getVisibility());
	}

	private static AgencyModel _agency(final String json) throws Exception
	{
		// Parses with the same method as the agency web client, so the fields map as they do for
		// server data.
		return GetAgencyWebClient.parseAgencyJSON(new JSONObject(json), LocaleApplication.getConfig().getPlatform());
	}

	private static String _text(final AgenciesDetailsActivity details, final int id)
	{
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/** "announce id/agency id" of each announce listed by the results screen of the intent. */
	private static List<String> _announces(final Intent intent)
	{
		// The list keeps the adapter's order, so callers compare it in that order.
		final AnnounceSearchResultsActivity results = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, intent).setup().get();
		final ListView list = results.findViewById(R.id.results_announces);
		TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
		final List<String> found = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			final AnnounceModel announce = (AnnounceModel) list.getAdapter().getItem(i);
			found.add(announce.getIdentifier() + "/" + announce.getAgencyIdentifier());
		}
		return found;
	}
}
