/*
 * Drives the announce details screen under Robolectric, mostly reached from Home's list through
 * HomeDetails. It checks what the screen shows once the announce request completes: texts,
 * pictures, favourites, sharing, calling, contact and the energy page. Completion is detected by
 * the share button becoming enabled, so each test waits for that before reading views that depend
 * on the full announce. Tests that stop the test server, or serve extra items, call startServer in
 * a finally block so later tests get the standard data even when an assertion fails. Two helpers
 * read a TextView's text and scan the stored favourite agencies.
 */
package com.valrolio.locales.applib.ui.announces.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.data.model.AgencyConsultationModel;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;

import java.util.Collections;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnouncesDetailsTest extends TestSupport
{
	@Test
	public void tapOnHomeOpensTheCompletedAnnounceAndTheArrowsWalkTheList()
	{
		// Row 1 is the middle of the three announces HomeDetails lists, 5001 in Lyon 3e, which
		// gives the "2 sur 3" counter and the locality checked below.
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		assertEquals("Annonce 2 sur 3", _text(details, R.id.announces_current));
		assertEquals("320 000 €", _text(details, R.id.announce_price));
		assertEquals("Lyon 3e (69003)", _text(details, R.id.announce_locality));
		assertEquals("Appartement • 68 m² • 3 pièces", _text(details, R.id.announce_properties));
		assertTrue(_text(details, R.id.announce_description_text).startsWith("Appartement traversant au 4e étage"));
		// The DPE and GES values appear as consecutive bullet lines in the technical listing, each
		// ending in a newline.
		assertTrue(_text(details, R.id.announce_tech_listing).contains("• DPE : C\n• GES : D\n"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.announce_pictures_2).getVisibility());
		// The third picture slot stays gone while the second is shown, so the slots follow the
		// announce's pictures.
		assertEquals(View.GONE, details.findViewById(R.id.announce_pictures_3).getVisibility());
		assertEquals("Agence du Parc", _text(details, R.id.announce_contact_name));
		// Once the announce has completed, the modal is gone and no panel covers the details.
		assertEquals(View.GONE, details.findViewById(R.id.announce_modal).getVisibility());

		// Next moves to the third announce; the wait lets its request complete before price and
		// contact are read, since share re-enables only then.
		details.findViewById(R.id.announces_next).performClick();
		HomeDetails.waitForCompletion(details);
		assertEquals("Annonce 3 sur 3", _text(details, R.id.announces_current));
		assertEquals("690 000 €", _text(details, R.id.announce_price));
		assertEquals("Écully Conseil Habitat", _text(details, R.id.announce_contact_name));
		// On the last of the three, next is disabled, so the walk cannot run past the end.
		assertFalse(details.findViewById(R.id.announces_next).isEnabled());

		// Two taps back from the third reach the first; a single wait after the second tap is
		// enough.
		details.findViewById(R.id.announces_previous).performClick();
		details.findViewById(R.id.announces_previous).performClick();
		HomeDetails.waitForCompletion(details);
		assertEquals("Annonce 1 sur 3", _text(details, R.id.announces_current));
		assertEquals("Villeurbanne (69100)", _text(details, R.id.announce_locality));
		// At the first announce previous is disabled, mirroring next on the last.
		assertFalse(details.findViewById(R.id.announces_previous).isEnabled());
	}

	@Test
	public void withdrawnAnnounceShowsTheVanishedPanel()
	{
		// The holder gets only the application context; its other arguments are null or zero.
		final AnnouncesHolder holder = new AnnouncesHolder(null, null, 0, null, RuntimeEnvironment.getApplication());
		// The lone announce carries just an identifier and a universe, so everything else has to
		// come from the details request.
		holder.setAnnounces(Collections.singletonList(new AnnounceModel("9999", null, UniverseModel.gallerySaleUniverse, null,
			Collections.emptyList(), Collections.emptyMap(), null, null, null, null)));
		final AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class,
			AnnouncesDetailsActivity.createIntent(holder, 0, RuntimeEnvironment.getApplication())).setup().get();
		// The vanished panel is expected rather than the error panel, and share stays disabled
		// because the announce never completes.
		TestSupport.waitFor(() -> details.findViewById(R.id.announce_modal_vanished).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.announce_modal_error_retry).getVisibility());
		assertFalse(details.findViewById(R.id.header_right_button_2).isEnabled());
	}

	@Test
	public void serverErrorShowsTheRetryPanelAndRetryCompletesTheAnnounce() throws Exception
	{
		// The intent is taken from Home while the server is still up, so Home loads normally and
		// only the details request meets the stopped server.
		final Intent intent = HomeDetails.tap(TestSupport.launchHome(0).get(), 1);
		server.stop();
		final AnnouncesDetailsActivity details;
		try
		{
			details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, intent).setup().get();
			// With the server down, the details request fails and the error panel shows its retry
			// button.
			TestSupport.waitFor(() -> details.findViewById(R.id.announce_modal_error_retry).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, details.findViewById(R.id.announce_modal_error).getVisibility());
			assertFalse(details.findViewById(R.id.header_right_button_2).isEnabled());
		}
		finally
		{
			// Restarting in finally keeps the server up for later tests even if an assertion above
			// fails.
			startServer();
		}
		// Retry against the restarted server completes the announce, which hides the modal and
		// fills the contact.
		details.findViewById(R.id.announce_modal_error_retry).performClick();
		HomeDetails.waitForCompletion(details);
		assertEquals(View.GONE, details.findViewById(R.id.announce_modal).getVisibility());
		assertEquals("Agence du Parc", _text(details, R.id.announce_contact_name));
	}

	@Test
	public void starFavouritesTheAnnounceAndItsAgencyAndUnfavouritesThem()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		final ImageView star = details.findViewById(R.id.header_right_button_1);
		// The star does not toggle anything by itself; it opens a menu with separate announce and
		// agency entries.
		star.performClick();
		assertEquals(View.VISIBLE, details.findViewById(R.id.announces_favorites_menu).getVisibility());
		// Each entry toggles on its own; selecting the agency entry also stores the agency among
		// the favourites in AgenciesPreferences.
		details.findViewById(R.id.favorites_announce).performClick();
		details.findViewById(R.id.favorites_agency).performClick();
		assertTrue(details.findViewById(R.id.favorites_announce).isSelected());
		assertTrue(details.findViewById(R.id.favorites_agency).isSelected());
		// The star's drawable switches to the faved icon once the favourites are set.
		assertEquals(R.drawable.c_faved_white_icn32, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertTrue(_isFavouriteAgency("Agence du Parc"));

		// A second tap on each entry reverses it: both become unselected, the star returns to the
		// not-faved icon and the agency leaves the stored favourites.
		details.findViewById(R.id.favorites_announce).performClick();
		details.findViewById(R.id.favorites_agency).performClick();
		assertFalse(details.findViewById(R.id.favorites_announce).isSelected());
		assertFalse(details.findViewById(R.id.favorites_agency).isSelected());
		assertEquals(R.drawable.c_notfaved_white_icn32, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(_isFavouriteAgency("Agence du Parc"));
	}

	@Test
	public void shareSendsThePublicAddressOfTheAnnounce()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		// Registers a text/plain ACTION_SEND handler with the shadow package manager, so a sharer
		// can be resolved under Robolectric.
		final ResolveInfo textSharer = new ResolveInfo();
		textSharer.activityInfo = new ActivityInfo();
		textSharer.activityInfo.packageName = "example.sharer";
		textSharer.activityInfo.name = "example.sharer.Share";
		shadowOf(details.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), textSharer);
		details.findViewById(R.id.header_right_button_2).performClick();
		// Share starts a chooser; the actual send intent is carried in its EXTRA_INTENT.
		final Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		// The shared text is the public page address built for announce 5001.
		assertEquals("http://www.homes-listing.example/annonces/vente/appartement/lyon-3e-69003/5001.htm", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theContactOfAnAnnounceWithoutAgencyOpensNoAgencyDetails() throws Exception
	{
		// Serves an extra announce 7001 with no agency fields, only universe, city, publication
		// date and price.
		serveWithExtraItems("announces.json", "announces", new JSONArray().put(new JSONObject().put("id", "7001").put("univ", 1)
			.put("city", "c69383").put("published", "2026-12-01T10:00:00Z").put("price", 150000)));
		try
		{
			// Unlike the withdrawn case, this holder gets an empty option set and the configured
			// platform, as used for a request that completes.
			final AnnouncesHolder holder = new AnnouncesHolder(null, EnumSet.noneOf(GetAnnounceWebClientOption.class), 25,
				LocaleApplication.getConfig().getPlatform(), RuntimeEnvironment.getApplication());
			holder.setAnnounces(Collections.singletonList(new AnnounceModel("7001", null, UniverseModel.saleUniverse, null,
				Collections.emptyList(), Collections.emptyMap(), null, null, null, null)));
			final AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class,
				AnnouncesDetailsActivity.createIntent(holder, 0, RuntimeEnvironment.getApplication())).setup().get();
			// The wait ensures that the contact block reflects the completed, agency-less
			// announce.
			HomeDetails.waitForCompletion(details);
			assertEquals(View.VISIBLE, details.findViewById(R.id.announce_contact).getVisibility());
			// Tapping the contact starts no activity, because there is no agency to open.
			details.findViewById(R.id.announce_contact).performClick();
			assertNull(shadowOf(details).getNextStartedActivity());
		}
		finally
		{
			// Stopping and restarting in finally brings back the standard served data for later
			// tests, whatever happens above.
			server.stop();
			startServer();
		}
	}

	@Test
	public void callOpensTheDialerWithTheAgencyNumber()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		// The dialer is opened with ACTION_VIEW on a tel: URI that keeps the spaces of the agency
		// number, not with ACTION_CALL.
		details.findViewById(R.id.announce_contact_call).performClick();
		final Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:04 78 60 10 01", call.getData().toString());
	}

	@Test
	public void energyShowsTheDpeAndGesLettersOfTheAnnounce()
	{
		final AnnouncesDetailsActivity details = HomeDetails.open(1);
		details.findViewById(R.id.announce_energy).performClick();
		// The energy page is built from the intent the details started, so the letters must travel
		// through that intent.
		final Activity energy = Robolectric.buildActivity(AnnounceEnergyActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("C", _text(energy, R.id.energy_details_dpe_letter));
		assertEquals("D", _text(energy, R.id.energy_details_ghe_letter));
		// Each letter selects its matching drawable: C for the DPE image and D for the GES image.
		assertEquals(R.drawable.c_energy_dpe_c_img200,
			shadowOf(((ImageView) energy.findViewById(R.id.energy_details_dpe_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.c_energy_ghe_d_img200,
			shadowOf(((ImageView) energy.findViewById(R.id.energy_details_ghe_image)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Scans every stored favourite consultation for an agency with that exact name; returns false
	 * when none matches, including when there are no favourites.
	 */
	private static boolean _isFavouriteAgency(final String name)
	{
		for (final AgencyConsultationModel consultation : AgenciesPreferences.instance(RuntimeEnvironment.getApplication()).readAllFavorites())
		{
			if (name.equals(consultation.getAgency().getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Casts the view to TextView, so the id must name one; the CharSequence becomes a String so
	 * assertEquals can compare it.
	 */
	private static String _text(final Activity activity, final int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
