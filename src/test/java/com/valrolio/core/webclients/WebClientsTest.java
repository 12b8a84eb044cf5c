/*
 * Runs each web client against the test server with the application's own platform, and checks
 * what reaches the listener. Every test goes through _receive, which launches a client with one
 * Received object as its listener and waits until a callback sets its value; so each callback,
 * whether success, empty answer or failure, has to set a non-null value for the wait to end. The
 * identifiers, counts and names in the expected strings are those of the data the server holds for
 * edition 160. The last test stops the server to go through the failure path of WebClient.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgencyCriteriaModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each web client through the app's own configuration, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest extends TestSupport
{
	/**
	 * One locality at the group level, reused by the sale and rent searches so that only the
	 * universe and the other criteria differ between them.
	 */
	private static final LocalityModel _GRAND_LYON = new LocalityModel("g69lyon", LocalityLevel.CityGroupmentLevel, "Grand Lyon", "69000", "160", 0);

	private final Context _context = RuntimeEnvironment.getApplication();

	/**
	 * The platform carries the web-service prefix LocaleApplication.onCreate read from the
	 * "locale.ws.prefix" system property, or its default, so every client here talks to that
	 * address.
	 */
	private final PlatformModel _platform = LocaleApplication.getConfig().getPlatform();

	@Test
	public void getAnnouncesReturnsTheMatchingAnnouncesOfTheUniverseAndTheirTotal() throws Exception
	{
		// Sales of edition 160 in Grand Lyon priced from 100000 to 400000.
		final SearchModel sale = _search(UniverseModel.saleUniverse, SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"),
			SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(Arrays.asList(_GRAND_LYON)), SearchModel.AnnouncesPriceKey, new PriceCriteriaModel(100000, 400000));
		// Offset 0 and pages of 25, ordered by ascending price, so the cheaper 5002 comes before
		// 5001.
		final Received sales = _receive(listener -> new GetAnnouncesWebClient(listener, _context).launch(sale, 0, 25,
			UniverseModel.saleUniverse.getAnnounceOrders(_context).findOrderDirection("price", true), _platform));
		// Only 2 sales fall within the price bounds, and the total reports 2 since one page holds
		// them all.
		assertEquals("5002 5001 of 2", _ids(sales.value) + " of " + sales.total);
		final AnnounceModel first = (AnnounceModel) ((List<?>) sales.value).get(0);
		// The first and cheapest announce is priced 185000, within the requested range, and is
		// tagged with the universe it was searched in.
		assertEquals(185000, first.getClassedPropertyValue(AnnounceModel.PriceKey, IntegerValue.class).getValue());
		assertEquals(UniverseModel.saleUniverse, first.getUniverse());

		// The rent universe's settings ask for rents only
		final SearchModel rent = _search(UniverseModel.rentUniverse, SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(Arrays.asList(_GRAND_LYON)));
		// Ordered by descending date, with no edition or price criterion, which gives 5007, 5008,
		// 5009 out of a total of 3.
		final Received rents = _receive(listener -> new GetAnnouncesWebClient(listener, _context).launch(rent, 0, 25,
			UniverseModel.rentUniverse.getAnnounceOrders(_context).findOrderDirection("date", false), _platform));
		assertEquals("5007 5008 5009 of 3", _ids(rents.value) + " of " + rents.total);
	}

	@Test
	public void getAnnounceReturnsTheFullAnnounceOrNoAnnounceForAnUnknownId() throws Exception
	{
		// Announce 5001 is fetched in full, fees left out of its description; the set of options
		// may also be null, as in the call below.
		final AnnounceModel announce = (AnnounceModel) _receive(listener -> new GetAnnounceWebClient(listener, _context).launch(_announceSearch("5001"),
			EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription), _platform)).value;
		assertEquals("5001 Agence du Parc contact@agence-du-parc.example 04 78 60 10 01", announce.getIdentifier() + " " + announce.getContact().getName() + " "
			+ announce.getContact().getEmailAddress() + " " + announce.getContact().getPhoneNumber());
		assertTrue(announce.getPropertyValue(AnnounceModel.TextKey) != null);
		// An unknown identifier is not a failure: the client calls onNoAnnounce, which Received
		// records as "no announce".
		assertEquals("no announce", _receive(listener -> new GetAnnounceWebClient(listener, _context).launch(_announceSearch("9999"), null, _platform)).value);
	}

	@Test
	public void getAnnouncesCountCountsTheSalesOfTheEdition() throws Exception
	{
		// The count client reads its own edition key, AnnouncesCountEditionKey, not
		// AnnouncesEditionKey; 6 matches the total of sales the holder test pages through.
		final SearchModel search = _search(UniverseModel.saleUniverse, SearchModel.AnnouncesCountEditionKey, new EditionIdCriteriaModel("160"));
		assertEquals(6, _receive(listener -> new GetAnnouncesCountWebClient(listener, _context).launch(search, _platform)).value);
	}

	@Test
	public void getAgenciesReturnsTheAgenciesOfTheEditionOrThoseWithinTheRange() throws Exception
	{
		final SearchModel edition = _search(null, SearchModel.AgenciesEditionKey, new EditionIdCriteriaModel("160"));
		// Starts at index 0 with pages of 25; _names joins the names with ", " in the order the
		// server returns them.
		final Received all = _receive(listener -> new GetAgenciesWebClient(listener, _context).launch(edition, 0, 25, true, _platform));
		assertEquals("Agence du Parc, Écully Conseil Habitat, Villeurbanne Immobilier of 3", _names(all.value) + " of " + all.total);

		final LocalityModel lyon3 = new LocalityModel("c69383", LocalityLevel.CityLevel, "Lyon 3e", "69003", "160", 0);
		// The same search is reused: adding a locality with a range of 5 narrows the three
		// agencies to the two within that range of Lyon 3e.
		edition.setCriteria(SearchModel.AgenciesLocalitiesKey, new LocalitiesCriteriaModel(lyon3, 5));
		final Received near = _receive(listener -> new GetAgenciesWebClient(listener, _context).launch(edition, 0, 25, true, _platform));
		assertEquals("Agence du Parc, Villeurbanne Immobilier of 2", _names(near.value) + " of " + near.total);
	}

	@Test
	public void getAgencyReturnsTheAgencyWithItsCountsOrFailsForAnUnknownId() throws Exception
	{
		// The agency comes with its counts per universe: 2 sales and 2 rents for agency 101.
		final AgencyModel agency = (AgencyModel) _receive(listener -> new GetAgencyWebClient(listener).launch(
			_search(null, SearchModel.AgencyIdentifierKey, new AgencyCriteriaModel("101")), _platform)).value;
		assertEquals("Agence du Parc PR101 45.7588 {sale=2, rent=2}", agency.getName() + " " + agency.getPrestoIdentifier() + " " + agency.getLatitude() + " {sale="
			+ agency.getCountByUniverseMap().get(UniverseModel.saleUniverse) + ", rent=" + agency.getCountByUniverseMap().get(UniverseModel.rentUniverse) + "}");
		// Unlike an unknown announce, an unknown agency has no empty-answer callback: the failure
		// arrives through onWebClientException as an IOException.
		assertTrue(_receive(listener -> new GetAgencyWebClient(listener).launch(_search(null, SearchModel.AgencyIdentifierKey, new AgencyCriteriaModel("999")),
			_platform)).value instanceof IOException);
	}

	@Test
	public void getLocalitiesReturnsTheLocalitiesOfTheEditionMatchingTheText() throws Exception
	{
		// The full-text criterion "vill" matches only Villeurbanne among the localities of edition
		// 160.
		final SearchModel search = _search(UniverseModel.saleUniverse, SearchModel.LocalitiesEditionKey, new EditionIdCriteriaModel("160"),
			SearchModel.LocalitiesFullTextKey, new FullTextCriteriaModel("vill"));
		final List<?> localities = (List<?>) _receive(listener -> new GetLocalitiesWebClient(listener, _context).launch(search, false, _platform)).value;
		// List equality relies on LocalityModel.equals; the expected model gives identifier,
		// level, name, post code and edition.
		assertEquals(Arrays.asList(new LocalityModel("c69266", LocalityLevel.CityLevel, "Villeurbanne", "69100", "160", 0)), localities);
	}

	@Test
	public void getDistrictInfoReturnsMarksAndPointsOfInterestOrNoDistrictInfo() throws Exception
	{
		final DistrictInfoModel info = (DistrictInfoModel) _receive(listener -> new GetDistrictInfoWebClient(listener).launch("69003", _platform)).value;
		// The marks hold the district name, a global mark of 14, 152 marks counted and 6
		// categories in the mark map.
		assertEquals("Lyon 3e 14 152 6", info.getDistrictMarks().getDistrictName() + " " + info.getDistrictMarks().getGlobalMark() + " "
			+ info.getDistrictMarks().getNumberOfMarks() + " " + info.getDistrictMarks().getMarkByCategoryMap().size());
		// 13 points of interest come with the marks of 69003.
		assertEquals(13, info.getPointOfInterestList().size());
		// A post code the server has no data for gives onNoDistrictInfo, not a failure.
		assertEquals("no district info", _receive(listener -> new GetDistrictInfoWebClient(listener).launch("42000", _platform)).value);
	}

	@Test
	public void getNotificationsCountsTheAnnouncesPublishedSinceEachSearchWasRead() throws Exception
	{
		final SearchModel sale = _search(UniverseModel.saleUniverse, SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"));
		sale.setReadDate(1796544000000L); // 2026-12-06T08:00Z: 5001 and 5003 are newer
		final SearchModel rent = _search(UniverseModel.rentUniverse, SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"));
		// The searches come back in the order given, so index 0 is the sale search and index 1 the
		// rent one.
		final List<?> searches = (List<?>) _receive(listener -> new GetNotificationsWebClient(listener, _context).launch(Arrays.asList(sale, rent), _platform)).value;
		assertEquals("2 4", ((SearchModel) searches.get(0)).getNewCount() + " " + ((SearchModel) searches.get(1)).getNewCount());
	}

	@Test
	public void sendMailRecordsTheMailToTheAgencyOrReportsTheRefusal() throws Exception
	{
		// The full announce is fetched first because the mail is built from its contact and agency
		// fields.
		final AnnounceModel announce = (AnnounceModel) _receive(listener -> new GetAnnounceWebClient(listener, _context).launch(_announceSearch("5001"), null,
			_platform)).value;
		// "sent" means onMailSent was called; the server also keeps the mail, read back below.
		assertEquals("sent", _receive(listener -> new SendMailWebClient(listener, _context).launchFromAdToAgency(announce, "Jean Martin", "jean@example.org",
			"0612345678", "Bonjour", "CONTAG1MOBILELOCAL", _platform)).value);
		// The last mail the server recorded is the one just sent.
		final JSONObject mail = server.getSentMails().get(server.getSentMails().size() - 1);
		// The recipient, announce identifier, agency, account and price all come from the
		// announce, not from the sender's details passed to the client.
		assertEquals("contact@agence-du-parc.example 5001 101 PR101 320000 1", mail.getString("to") + " " + mail.getString("id") + " " + mail.getString("agency") + " "
			+ mail.getString("account") + " " + mail.getString("price") + " " + mail.getInt("mode"));
		// An invalid e-mail address ends in onMailFailedSending with the server's message, not in
		// an exception; the phone may be null.
		assertEquals("Veuillez indiquer une adresse e-mail valide.", _receive(listener -> new SendMailWebClient(listener, _context).launchFromAdToAgency(announce,
			"Jean Martin", "jean", null, "Bonjour", "CONTAG1MOBILELOCAL", _platform)).value);
	}

	@Test
	public void aStoppedServerEndsInTheExceptionCallback() throws Exception
	{
		// With the server stopped the connection fails, so the client's worker catches an
		// IOException and posts it to onWebClientException.
		server.stop();
		try
		{
			final SearchModel search = _search(UniverseModel.saleUniverse, SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"));
			// No order direction is given here; the request fails before any reply either way.
			assertTrue(_receive(listener -> new GetAnnouncesWebClient(listener, _context).launch(search, 0, 25, null, _platform)).value instanceof IOException);
		}
		finally
		{
			// Restarted in finally so the following tests find the server up even if the assertion
			// fails.
			startServer();
		}
	}

	/**
	 * Lets each test pass the launch as a lambda taking the shared listener, one that may throw.
	 */
	private interface Launch
	{
		void launch(Received listener) throws Exception;
	}

	/** Launches a web client and runs the main looper until its listener hears of it. */
	private static Received _receive(final Launch launch) throws Exception
	{
		final Received received = new Received();
		// value stays null until a callback fires, which is what the wait below watches.
		launch.launch(received);
		TestSupport.waitFor(() -> received.value != null);
		return received;
	}

	/**
	 * Takes alternating key and criterion arguments: an odd count throws
	 * ArrayIndexOutOfBoundsException, and a wrong type a ClassCastException.
	 */
	private static SearchModel _search(final UniverseModel universe, final Object... keysAndCriteria)
	{
		final SearchModel search = new SearchModel(universe, new HashMap<String, CriteriaModel>());
		for (int index = 0; index < keysAndCriteria.length; index += 2)
		{
			search.setCriteria((String) keysAndCriteria[index], (CriteriaModel) keysAndCriteria[index + 1]);
		}
		return search;
	}

	private static SearchModel _announceSearch(final String identifier)
	{
		return _search(UniverseModel.saleUniverse, SearchModel.AnnounceIdentifierKey, new AnnounceIdCriteriaModel(identifier));
	}

	/**
	 * Takes an Object so it accepts received.value directly; it throws ClassCastException if the
	 * value is an exception or a name.
	 */
	private static String _ids(final Object announces)
	{
		final List<String> ids = new ArrayList<>();
		for (final Object announce : (List<?>) announces)
		{
			ids.add(((AnnounceModel) announce).getIdentifier());
		}
		return String.join(" ", ids);
	}

	private static String _names(final Object agencies)
	{
		final List<String> names = new ArrayList<>();
		for (final Object agency : (List<?>) agencies)
		{
			names.add(((AgencyModel) agency).getName());
		}
		return String.join(", ", names);
	}

	/** What the listener of a web client received: the result, the failure, or the name of the empty answer. */
	private static final class Received implements GetAnnouncesWebClientListener, GetAnnounceWebClientListener, GetAnnouncesCountWebClientListener,
		GetAgenciesWebClientListener, GetAgencyWebClientListener, GetLocalitiesWebClientListener, GetDistrictInfoWebClientListener,
		GetNotificationsWebClientListener, SendMailWebClientListener
	{
		/**
		 * The payload of the last callback: a list, a model, a count, a message, an exception or a
		 * fixed name; null until the first callback.
		 */
		private Object value;

		/**
		 * Set only by the paged callbacks; it stays 0 for the others.
		 */
		private int total;

		@Override
		public void onRetrievedAnnounces(final List<AnnounceModel> announces, final int offset, final int totalCount, final GetAnnouncesWebClient webClient)
		{
			total = totalCount;
			value = announces;
		}

		@Override
		public void onRetrievedAnnounce(final AnnounceModel announce, final GetAnnounceWebClient caller)
		{
			value = announce;
		}

		@Override
		public void onNoAnnounce(final GetAnnounceWebClient caller)
		{
			value = "no announce";
		}

		@Override
		public void onRetrievedAnnouncesCount(final int count, final GetAnnouncesCountWebClient caller)
		{
			// The count is boxed to an Integer, so the assertEquals(6, ...) above compares two
			// Integers.
			value = count;
		}

		@Override
		public void onRetrievedAgencies(final List<AgencyModel> agencies, final int fromIndex, final int totalCount, final GetAgenciesWebClient caller)
		{
			total = totalCount;
			value = agencies;
		}

		@Override
		public void onRetrievedAgency(final AgencyModel agency, final GetAgencyWebClient caller)
		{
			value = agency;
		}

		@Override
		public void onRetrievedLocalities(final List<LocalityModel> localities, final GetLocalitiesWebClient webClient)
		{
			value = localities;
		}

		@Override
		public void onRetrievedDistrictInfo(final DistrictInfoModel districtInfo, final GetDistrictInfoWebClient webClient)
		{
			value = districtInfo;
		}

		@Override
		public void onNoDistrictInfo(final GetDistrictInfoWebClient webClient)
		{
			value = "no district info";
		}

		@Override
		public void onRetrievedNotifications(final List<SearchModel> searches, final GetNotificationsWebClient webClient)
		{
			value = searches;
		}

		@Override
		public void onMailSent(final SendMailWebClient client)
		{
			value = "sent";
		}

		@Override
		public void onMailFailedSending(final String error, final SendMailWebClient client)
		{
			// The server's refusal message is stored as is, so a test tells it from "sent" only by
			// its text.
			value = error;
		}

		@Override
		public void onWebClientException(final Exception exception, final WebClient<?, ?> webClient)
		{
			// Stored as the value so that a test can check its type, as the IOException checks do.
			value = exception;
		}
	}
}
