/*
 * Drives the announce and agency holders against the test server through their observer callbacks
 * and statuses: paging by 2, saving to a Bundle sent through a Parcel and restoring it, completing
 * one row's details, retrying a failed page, dropping a withdrawn announce and loading the
 * agencies of an edition. Each test waits with TestSupport.waitFor on a holder's size or status
 * rather than on time. _events gathers, in order, what the shared observer hears, so the expected
 * strings check both content and call order.
 */
package com.valrolio.core.holders;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot.Status;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoldersTest extends TestSupport
{
	private final Context _context = RuntimeEnvironment.getApplication();

	/**
	 * getConfig() is null until LocaleApplication.onCreate has set the instance, so the
	 * application has to be created before this field is read.
	 */
	private final PlatformModel _platform = LocaleApplication.getConfig().getPlatform();

	/**
	 * Shared by every holder built with _observer(); JUnit makes a new test instance for each
	 * test, so each test starts from an empty list.
	 */
	private final List<String> _events = new ArrayList<>();

	@Test
	public void announcesArePagedWithoutGapOrDuplicateKeptThroughABundleAndCompletedOnDemand()
	{
		final AnnouncesHolder holder = _announcesHolderOfTheEditionSales();
		holder.launchSearchForMoreAnnounces(true);
		// The first page of 2 is already in (see _announcesHolderOfTheEditionSales), so a size of
		// 4 means exactly one more page arrived.
		TestSupport.waitFor(() -> holder.size() == 4);
		// Six sales match, newest first; after two pages of 2 the holder has 4 of the 6.
		assertEquals("5003 5001 5002 5006 of 6", _ids(holder) + " of " + holder.getTotal());

		// Saved through a parcel, as the system does, and restored
		final Parcel parcel = Parcel.obtain();
		// Writing the bundle into a parcel and reading it back from position 0 makes every saved
		// value go through real parceling, as when the system saves state.
		parcel.writeBundle(holder.saveToBundle(new Bundle()));
		parcel.setDataPosition(0);
		// A fresh holder with the same options and page size; its observer appends to the same
		// _events list as the first.
		final AnnouncesHolder restored = new AnnouncesHolder(_observer(), EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription), 2, _platform, _context);
		restored.loadFromBundle(parcel.readBundle(getClass().getClassLoader()), true);
		// The order direction ("date_desc") survives the bundle along with the items and the
		// total.
		assertEquals("5003 5001 5002 5006 of 6 date_desc", _ids(restored) + " of " + restored.getTotal() + " " + restored.getOrderDirection().getWSIdentifier());

		// A row of the list is partial until its details are retrieved
		assertEquals(null, restored.getAnnounce(1).getContact());
		// Row 1 is announce 5001; its status turns Complete once its details have been fetched.
		restored.launchDetailsRetrieval(1);
		TestSupport.waitFor(() -> restored.getStatus(1) == Status.Complete);
		assertEquals("5001 contact@agence-du-parc.example", restored.getAnnounce(1).getIdentifier() + " " + restored.getAnnounce(1).getContact().getEmailAddress());
		// 0+2 and 2+2 are the two pages; 0+4 is heard between the save and the details retrieval,
		// i.e. while loading the bundle; the retrieval of row 1 then reports two updates.
		assertEquals("[0+2, 2+2, 0+4, update 1, update 1]", _events.toString());
	}

	@Test
	public void aPageThatFailedIsRetriedFromWhereItStopped() throws Exception
	{
		final AnnouncesHolder holder = _announcesHolderOfTheEditionSales();
		// The first page was loaded while the server ran; with it stopped, the request for the
		// second page fails and the observer hears "error".
		server.stop();
		try
		{
			holder.launchSearchForMoreAnnounces(true);
			TestSupport.waitFor(() -> _events.contains("error"));
		}
		finally
		{
			// Restarted in finally so a failed wait does not leave the server down for the tests
			// that follow.
			startServer();
		}
		// The retry asks again for the page that failed, from offset 2, so the events show 2+2 and
		// no second 0+2.
		holder.retrySearch(true);
		TestSupport.waitFor(() -> holder.size() == 4);
		assertEquals("5003 5001 5002 5006", _ids(holder));
		assertEquals("[0+2, error, 2+2]", _events.toString());
	}

	@Test
	public void aWithdrawnAnnounceVanishes()
	{
		// No observer: this test checks only the status of the row.
		final AnnouncesHolder holder = new AnnouncesHolder(null, EnumSet.noneOf(GetAnnounceWebClientOption.class), 25, _platform, _context);
		// Identifier 9999 is unknown to the server, so the details retrieval ends in
		// Status.Vanished rather than in an error.
		holder.setAnnounces(Collections.singletonList(new AnnounceModel("9999", null, UniverseModel.saleUniverse, null,
			Collections.<AnnounceRemoteImageDescriptor>emptyList(), Collections.emptyMap(), null, null, null, "")));
		holder.launchDetailsRetrieval(0);
		TestSupport.waitFor(() -> holder.getStatus(0) == Status.Vanished);
	}

	@Test
	public void agenciesOfTheEditionAreLoaded()
	{
		// A page size of 25 exceeds the 3 agencies of edition 160, so one load brings them all.
		final AgenciesHolder holder = new AgenciesHolder(null, 25, _platform, _context);
		holder.setSearchAndOrderDirection(_editionSearch(null), true);
		TestSupport.waitFor(() -> holder.size() == 3);
		// The order 101 103 102 is the server's, and the last row already reports Complete without
		// any details retrieval.
		assertEquals("101 103 102 of 3 Complete", holder.getAgency(0).getIdentifier() + " " + holder.getAgency(1).getIdentifier() + " "
			+ holder.getAgency(2).getIdentifier() + " of " + holder.getTotal() + " " + holder.getStatus(2));
	}

	/** Sales of the edition, newest first, 2 a page, with the first page loaded. */
	private AnnouncesHolder _announcesHolderOfTheEditionSales()
	{
		final AnnouncesHolder holder = new AnnouncesHolder(_observer(), EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription), 2, _platform, _context);
		// findOrderDirection("date", false) picks the descending date order, which the restored
		// holder in the first test reports as "date_desc".
		holder.setSearchAndOrderDirection(_editionSearch(UniverseModel.saleUniverse),
			UniverseModel.saleUniverse.getAnnounceOrders(_context).findOrderDirection("date", false), true);
		// Callers start with 2 items loaded and a "0+2" event recorded.
		TestSupport.waitFor(() -> holder.size() == 2);
		return holder;
	}

	private static SearchModel _editionSearch(final UniverseModel universe)
	{
		// The universe may be null, as for the agencies; the edition criterion alone restricts the
		// search to edition 160.
		final SearchModel search = new SearchModel(universe, new HashMap<String, CriteriaModel>());
		search.setCriteria(SearchModel.AnnouncesEditionKey, new EditionIdCriteriaModel("160"));
		return search;
	}

	private static String _ids(final AnnouncesHolder holder)
	{
		final List<String> ids = new ArrayList<>();
		// Identifiers are read in holder order, from index 0 to size() - 1.
		for (int index = 0; index < holder.size(); index++)
		{
			ids.add(holder.getAnnounce(index).getIdentifier());
		}
		return String.join(" ", ids);
	}

	/** Records the loads ("offset+count"), updates and errors the holder reports. */
	private AbstractItemsHolderObserver _observer()
	{
		// onItemsLoading records nothing, so the expected strings hold only loads, updates and
		// errors.
		return new AbstractItemsHolderObserver()
		{
			@Override
			public void onItemsLoading(final AbstractItemsHolder<?> holder)
			{
			}

			@Override
			public void onItemsLoad(final int offset, final int count, final AbstractItemsHolder<?> holder)
			{
				_events.add(offset + "+" + count);
			}

			@Override
			public void onItemUpdate(final int index, final AbstractItemsHolder<?> holder)
			{
				_events.add("update " + index);
			}

			@Override
			public void onItemsLoadingError(final AbstractItemsHolder<?> holder)
			{
				_events.add("error");
			}
		};
	}
}
