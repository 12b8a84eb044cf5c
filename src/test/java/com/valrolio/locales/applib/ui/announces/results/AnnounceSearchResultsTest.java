/*
 * Opens the search results screen for the sale announces of edition 160 and checks sorting, paging
 * of the list, the gallery's size and the modal's empty and error states. Each test waits for the
 * results modal to be gone before reading the list, because that marks the end of a load. Tests
 * that serve extra announces stop and restart the server in finally, so the six standard sale
 * announces are served again afterwards.
 */
package com.valrolio.locales.applib.ui.announces.results;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnounceSearchResultsTest extends TestSupport
{
	/** The sale announces of edition 160 by ascending price. */
	private static final List<String> BY_PRICE = List.of("5004", "5002", "5006", "5001", "5003", "5005");

	@Test
	public void sortingByPriceFlipsBetweenAscendingAndDescending()
	{
		final AnnounceSearchResultsActivity results = open(saleSearch());
		final ListView list = results.findViewById(R.id.results_announces);
		// The first price sort is ascending, and a second choice of the same sort reverses it.
		sortByPrice(results);
		assertEquals(BY_PRICE, identifiers(list.getAdapter()));
		sortByPrice(results);
		final List<String> descending = new ArrayList<>(BY_PRICE);
		Collections.reverse(descending);
		assertEquals(descending, identifiers(list.getAdapter()));
	}

	@Test
	public void moreLoadsTheNextPageWithoutRepeat() throws Exception
	{
		// Adds 24 sale announces with distinct ids, one per day and rising prices; with the six
		// standard ones, 30 sale announces are served.
		final JSONArray announces = new JSONArray();
		for (int i = 0; i < 24; i++)
		{
			announces.put(new JSONObject().put("id", String.valueOf(6000 + i)).put("univ", 1).put("city", "c69383")
					.put("published", String.format("2026-10-%02dT10:00:00Z", i + 1)).put("price", 100000 + i));
		}
		serveWithExtraItems("announces.json", "announces", announces);
		try
		{
			final AnnounceSearchResultsActivity results = open(saleSearch());
			final ListView list = results.findViewById(R.id.results_announces);
			// 25 of the 30 sale announces, then the more row
			assertEquals(26, list.getCount());
			// Row 25 is the more row; clicking it loads the remaining five.
			list.performItemClick(null, 25, 25);
			// The wait needs both conditions: all 30 rows present and the modal gone, so that the
			// load has finished.
			TestSupport.waitFor(() -> list.getCount() == 30 && results.findViewById(R.id.results_modal).getVisibility() == View.GONE);
			final List<String> identifiers = identifiers(list.getAdapter());
			// 30 distinct ids show that the second page repeats nothing from the first.
			assertEquals(30, new HashSet<String>(identifiers).size());
			// The list ends with the two extras published first, 6001 then 6000, in line with the
			// newest-first order.
			assertEquals(List.of("6001", "6000"), identifiers.subList(28, 30));
		}
		finally
		{
			server.stop();
			startServer();
		}
	}

	@Test
	public void theGalleryShowsEachOfItsAnnouncesWhenTheServerHasMore() throws Exception
	{
		final JSONArray announces = new JSONArray();
		// Serves 31 gallery announces, one more than the 30 the gallery is expected to hold.
		for (int i = 0; i < 31; i++)
		{
			announces.put(new JSONObject().put("id", String.valueOf(6100 + i)).put("univ", 1).put("gallery", true).put("city", "c69383")
					.put("published", String.format("2026-10-%02dT10:00:00Z", i + 1)).put("price", 100000 + i));
		}
		serveWithExtraItems("announces.json", "announces", announces);
		try
		{
			final Gallery gallery = open(saleSearch()).findViewById(R.id.results_gallery);
			TestSupport.waitFor(() -> gallery.getAdapter().getCount() >= 30);
			// Building a view at every position exercises the adapter across its full range; its
			// count must still be 30 afterwards.
			for (int i = 0; i < gallery.getAdapter().getCount(); i++)
			{
				gallery.getAdapter().getView(i, null, gallery);
			}
			assertEquals(30, gallery.getAdapter().getCount());
		}
		finally
		{
			server.stop();
			startServer();
		}
	}

	@Test
	public void modalTellsNoAnnouncesOrErrorAndRetryReloads() throws Exception
	{
		final SearchModel nothing = saleSearch();
		// A price range of 1 to 2 matches no announce, so the modal shows the no-announces
		// message.
		nothing.setCriteria("price", new PriceCriteriaModel(1, 2));
		final AnnounceSearchResultsActivity empty = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, AnnounceSearchResultsActivity.createIntent(nothing, RuntimeEnvironment.getApplication())).setup().get();
		final TextView emptyMessage = empty.findViewById(R.id.results_modal_error);
		TestSupport.waitFor(() -> emptyMessage.getVisibility() == View.VISIBLE);
		assertEquals(empty.getString(R.string.announce_results_noannounces), emptyMessage.getText().toString());

		// With the server stopped, the load fails and the modal shows the error text with retry.
		server.stop();
		final AnnounceSearchResultsActivity results = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, AnnounceSearchResultsActivity.createIntent(saleSearch(), RuntimeEnvironment.getApplication())).setup().get();
		final View retry = results.findViewById(R.id.results_modal_error_retry);
		TestSupport.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(results.getString(R.string.announce_results_error), ((TextView) results.findViewById(R.id.results_modal_error)).getText().toString());
		startServer();
		// Retry after the restart reloads and lists the six standard sale announces.
		retry.performClick();
		TestSupport.waitFor(() -> results.findViewById(R.id.results_modal).getVisibility() == View.GONE);
		assertEquals(6, ((ListView) results.findViewById(R.id.results_announces)).getCount());
	}

	/**
	 * Builds a fresh model on each call, so a test can add criteria without affecting the other
	 * tests.
	 */
	private static SearchModel saleSearch()
	{
		final SearchModel search = new SearchModel();
		search.setUniverse(UniverseModel.saleUniverse);
		search.setCriteria("edition", new EditionIdCriteriaModel("160"));
		return search;
	}

	/**
	 * The results of the search, once loaded. The page is not made visible: laid out, the list would scroll to each
	 * new page, and under the paused clock that scroll never ends.
	 */
	private static AnnounceSearchResultsActivity open(final SearchModel search)
	{
		// Only create, start and resume are run, not setup, which leaves the page not visible as
		// explained above.
		final AnnounceSearchResultsActivity results = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, AnnounceSearchResultsActivity.createIntent(search, RuntimeEnvironment.getApplication())).create().start().resume().get();
		TestSupport.waitFor(() -> results.findViewById(R.id.results_modal).getVisibility() == View.GONE);
		return results;
	}

	/** Header sort button, then "price" in the sorts menu; waits for the reload. */
	private static void sortByPrice(final AnnounceSearchResultsActivity results)
	{
		results.findViewById(R.id.header_right_button_1).performClick();
		((ListView) results.findViewById(R.id.sorts_menu)).performItemClick(null, 2, 2);
		TestSupport.waitFor(() -> results.findViewById(R.id.results_modal).getVisibility() == View.GONE);
	}

	/**
	 * Skips adapter items that are not announces, such as the more row, so that only announce ids
	 * are compared.
	 */
	private static List<String> identifiers(final ListAdapter adapter)
	{
		final List<String> identifiers = new ArrayList<>();
		for (int index = 0; index < adapter.getCount(); index++)
		{
			if (adapter.getItem(index) instanceof AnnounceModel)
			{
				identifiers.add(((AnnounceModel) adapter.getItem(index)).getIdentifier());
			}
		}
		return identifiers;
	}
}
