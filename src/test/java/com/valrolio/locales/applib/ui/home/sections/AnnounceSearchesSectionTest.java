/*
 * Tests Home's searches section: a stored search shown with its summary, re-run into the results
 * screen, edited in place and deleted after confirmation. It also checks the help shown when no
 * search is stored, whose count of sale announces fills in from the server. searchesSection builds
 * Home and picks the section from the header menu. Screens started from Home are built by hand
 * from the intents it records.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.announces.searcheditor.AnnounceSearchEngineActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnnounceSearchesSectionTest extends TestSupport
{
	/** Each test on its own searches, and none left for the next. */
	@Test
	public void historyItemReRunsEditsInPlaceAndDeletes()
	{
		// A sale search of edition "160" between 100 000 € and 300 000 €, stored before Home opens
		// so the list starts with it.
		final SearchModel past = new SearchModel();
		past.setIdentifier("past");
		past.setUniverse(UniverseModel.saleUniverse);
		past.setCriteria("edition", new EditionIdCriteriaModel("160"));
		past.setCriteria("price", new PriceCriteriaModel(100000, 300000));
		SearchesPreferences.instance(RuntimeEnvironment.getApplication()).save(past);
		final ActivityController<HomeActivity> controller = searchesSection();
		final HomeActivity home = controller.get();
		final ListView history = home.findViewById(R.id.searches_list);
		assertEquals(1, history.getCount());
		final TextView summary = history.getAdapter().getView(0, null, history).findViewById(R.id.search_primary_criteria);
		// The summary starts with the price range, written with spaces between thousands.
		assertTrue(summary.getText().toString().startsWith("De 100 000 € à 300 000 €"));

		history.performItemClick(null, 0, 0);
		final AnnounceSearchResultsActivity rerun = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView results = rerun.findViewById(R.id.results_announces);
		// Two announces match the range, and the results arrive asynchronously.
		TestSupport.waitFor(() -> results.getCount() == 2);

		history.getAdapter().getView(0, null, history).findViewById(R.id.search_edit).performClick();
		final AnnounceSearchEngineActivity editor = Robolectric.buildActivity(AnnounceSearchEngineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Switching the universe to rent and launching saves the edited search. The registration
		// dialog that follows is dismissed with cancel.
		editor.findViewById(R.id.search_rent).performClick();
		editor.findViewById(R.id.search_launch).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();
		// Cycling Home through stop and restart makes it reload its list, which must still hold
		// one search, now in the rent universe, rather than a second copy.
		controller.pause().stop().restart().start().resume();
		final ListView edited = home.findViewById(R.id.searches_list);
		assertEquals(1, edited.getCount());
		final TextView universe = edited.getAdapter().getView(0, null, edited).findViewById(R.id.search_universe);
		assertEquals(home.getString(R.string.announce_searches_item_rent), universe.getText().toString());

		// The listener returns true, consuming the long click, and shows the confirmation dialog.
		assertTrue(edited.getOnItemLongClickListener().onItemLongClick(edited, null, 0, 0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work of the deletion before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, edited.getCount());
		// With the list empty, the help text is shown again.
		assertEquals(View.VISIBLE, home.findViewById(R.id.searches_empty).getVisibility());
	}

	@Test
	public void emptyHistoryShowsTheNumberOfSaleAnnounces()
	{
		final HomeActivity home = searchesSection().get();
		final TextView help = home.findViewById(R.id.searches_empty);
		assertEquals(View.VISIBLE, help.getVisibility());
		// The help shows 0 until the count of sale announces is answered, then 6.
		assertTrue(help.getText().toString().contains(" 0 "));
		TestSupport.waitFor(() -> help.getText().toString().contains(" 6 "));
	}

	/** Home, section 2 chosen in the menu. */
	private static ActivityController<HomeActivity> searchesSection()
	{
		// Home is built from an explicit intent and fully set up before the menu is used.
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
		controller.get().findViewById(R.id.header_left_button).performClick();
		((ListView) controller.get().findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
		return controller;
	}
}
