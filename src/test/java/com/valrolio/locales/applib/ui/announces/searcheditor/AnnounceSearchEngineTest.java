/*
 * Exercises the search editor from Home's menu through its criteria pages to the results, and
 * checks how launched searches are stored in SearchesPreferences. Criteria pages are started for a
 * result, so open builds the child from the parent's pending request and close feeds the child's
 * result back. Each page must be opened before it is closed, in that order. Launching a search
 * shows a register dialog: a name files the search as named and cancel files it as unnamed. After
 * six unnamed launches only five are kept.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AnnounceSearchEngineTest extends TestSupport
{
	/** Each test on its own searches, and none left for the next. */
	@Test
	public void editorSearchListsExactlyTheMatchingAnnounces()
	{
		// Home is built directly; the left header button opens its menu, whose second entry leads
		// to the page where searches_new starts the editor.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
		home.findViewById(R.id.header_left_button).performClick();
		((ListView) home.findViewById(R.id.menu_list)).performItemClick(null, 1, 1);
		home.findViewById(R.id.searches_new).performClick();
		final AnnounceSearchEngineActivity editor = Robolectric.buildActivity(AnnounceSearchEngineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// Lyon 3e within 10 km
		editor.findViewById(R.id.search_criteria_localities).performClick();
		// The localities page and its search page are each started for a result and are built by
		// open.
		final Activity localities = open(editor);
		localities.findViewById(R.id.localities_add).performClick();
		final Activity search = open(localities);
		((EditText) search.findViewById(R.id.locality_search)).setText("Lyon");
		final ListView found = search.findViewById(R.id.locality_list);
		// Waits for the typed text to match exactly one locality before picking it.
		TestSupport.waitFor(() -> found.getCount() == 1);
		found.performItemClick(null, 0, 0);
		// The chosen locality is handed back before the localities list is read.
		close(search, localities);
		final ListView chosen = localities.findViewById(R.id.localities_list);
		// The row view is built from the adapter, and the stop-tracking callback is called by hand
		// because setProgress alone does not end a touch.
		final SeekBar range = chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.locality_item_range);
		range.setProgress(10);
		shadowOf(range).getOnSeekBarChangeListener().onStopTrackingTouch(range);
		// With one locality chosen, the add button is disabled.
		assertFalse(localities.findViewById(R.id.localities_add).isEnabled());
		localities.findViewById(R.id.localities_confirm).performClick();
		close(localities, editor);

		// 400 000 to 600 000 €, typed the wrong way round
		editor.findViewById(R.id.search_criteria_price).performClick();
		final Activity price = open(editor);
		((EditText) price.findViewById(R.id.price_min)).setText("600000");
		((EditText) price.findViewById(R.id.price_max)).setText("400000");
		price.findViewById(R.id.price_confirm).performClick();
		close(price, editor);

		// houses
		editor.findViewById(R.id.search_criteria_propertytypes).performClick();
		final Activity types = open(editor);
		((ListView) types.findViewById(R.id.propertytypes_list)).performItemClick(null, 1, 1);
		types.findViewById(R.id.propertytypes_confirm).performClick();
		close(types, editor);

		// 5 rooms or more
		editor.findViewById(R.id.search_criteria_rooms).performClick();
		final Activity rooms = open(editor);
		((ListView) rooms.findViewById(R.id.rooms_list)).performItemClick(null, 5, 5);
		rooms.findViewById(R.id.rooms_confirm).performClick();
		close(rooms, editor);

		editor.findViewById(R.id.search_launch).performClick();
		// Cancelling the register dialog still launches the search and stores it unnamed.
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();
		// The (false, true) flags read the unnamed searches, and this launch added exactly one.
		assertEquals(1, SearchesPreferences.instance(editor).readAllSearches(false, true).size());
		final AnnounceSearchResultsActivity results = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		final ListView list = results.findViewById(R.id.results_announces);
		TestSupport.waitFor(() -> results.findViewById(R.id.results_modal).getVisibility() == View.GONE);
		// Only 5003 meets all four criteria, and the list and gallery each hold just that
		// announce.
		assertEquals(1, list.getCount());
		assertEquals("5003", ((AnnounceModel) list.getItemAtPosition(0)).getIdentifier());
		assertEquals(1, ((Gallery) results.findViewById(R.id.results_gallery)).getCount());
	}

	@Test
	public void namedSearchGoesToAlertsUnnamedOnesToHistory()
	{
		final SearchesPreferences searches = SearchesPreferences.instance(RuntimeEnvironment.getApplication());
		final AnnounceSearchEngineActivity editor = newEditor();
		editor.findViewById(R.id.search_launch).performClick();
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		final EditText name = dialog.findViewById(R.id.register_name);
		// A name made only of spaces leaves confirm disabled.
		name.setText("  ");
		assertFalse(dialog.findViewById(R.id.register_confirm).isEnabled());
		name.setText("Maisons");
		dialog.findViewById(R.id.register_confirm).performClick();
		// The (true, false) flags read the named searches, where the confirmed name is stored.
		assertEquals("Maisons", searches.readAllSearches(true, false).get(0).getName());
		assertNotNull(shadowOf(editor).getNextStartedActivity());

		// Six more unnamed launches leave five in the unnamed list and the one named search
		// unchanged.
		for (int count = 0; count < 6; count++)
		{
			newEditor().findViewById(R.id.search_launch).performClick();
			ShadowAlertDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();
		}
		assertEquals(5, searches.readAllSearches(false, true).size());
		assertEquals(1, searches.readAllSearches(true, false).size());
	}

	@Test
	public void switchingToRentClearsThePrice()
	{
		final AnnounceSearchEngineActivity editor = newEditor();
		final Button priceButton = editor.findViewById(R.id.search_criteria_price);
		priceButton.performClick();
		final Activity price = open(editor);
		((EditText) price.findViewById(R.id.price_min)).setText("100000");
		price.findViewById(R.id.price_confirm).performClick();
		close(price, editor);
		assertNotEquals("", priceButton.getText().toString());

		// Switching to rent clears the price button text at once.
		editor.findViewById(R.id.search_rent).performClick();
		assertEquals("", priceButton.getText().toString());
		editor.findViewById(R.id.search_launch).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();
		// The saved search keeps the rent universe and has no price criteria left.
		final SearchModel saved = SearchesPreferences.instance(editor).readAllSearches(false, true).get(0);
		assertEquals(UniverseModel.rentUniverse, saved.getUniverse());
		assertNull(saved.getCriteria("price"));
	}

	private static AnnounceSearchEngineActivity newEditor()
	{
		// Builds the editor from its own createIntent, without going through Home.
		return Robolectric.buildActivity(AnnounceSearchEngineActivity.class, AnnounceSearchEngineActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
	}

	/** Starts the activity the given one started for a result. */
	private static Activity open(final Activity from)
	{
		// Peeking leaves the pending request in place, so close can later consume it with the
		// matching get.
		final ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		try
		{
			// The class is resolved from the intent's component name, so any activity the parent
			// started for a result can be built.
			return Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
		}
		catch (ClassNotFoundException exception)
		{
			// A class that cannot be found fails the test as an assertion error.
			throw new AssertionError(exception);
		}
	}

	/** Hands the result of a finished child back to the activity that started it. */
	private static void close(final Activity child, final Activity parent)
	{
		// Takes the parent's next pending request and delivers the child's result code and result
		// intent to it.
		final ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
