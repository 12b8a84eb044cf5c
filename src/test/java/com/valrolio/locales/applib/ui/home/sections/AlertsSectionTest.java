/*
 * Checks Home's alerts section. It covers stored searches with their counts of new announces,
 * opening one to its results (which marks it read), editing one, and deleting one by long click
 * and confirmation. _saveAlert writes searches straight into SearchesPreferences before Home is
 * launched, and _alerts reads them back. The tests therefore check both the rows and the stored
 * state. Home is stopped while the results screen runs and restarted afterwards so it reloads its
 * rows.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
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
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.announces.searcheditor.AnnounceSearchEngineActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.time.Instant;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsSectionTest extends TestSupport
{
	@Test
	public void alertsShowTheirNewAnnouncesAndOpenEditDelete()
	{
		// Sale announces of the edition: 2 published since 6 Dec; up to 200 000 €, 1 since 1 Dec.
		_saveAlert("Petits prix", 200000, "2026-12-01T00:00:00Z", 1);
		_saveAlert("Tout", 0, "2026-12-06T00:00:00Z", 2);
		final ActivityController<HomeActivity> home = launchHome(3);
		final ListView list = home.get().findViewById(R.id.searches_list);
		// Counts of new announces can arrive after the rows, so the test waits for both rows and
		// the second count together.
		TestSupport.waitFor(() -> list.getCount() == 2 && "2 nouvelles annonces".equals(_newAnnounces(list, 1)));
		assertEquals("Petits prix", ((TextView) _row(list, 0).findViewById(R.id.search_title)).getText().toString());
		assertEquals("1 nouvelle annonce", _newAnnounces(list, 0));

		list.performItemClick(_row(list, 0), 0, 0);
		final Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(AnnounceSearchResultsActivity.class.getName(), open.getComponent().getClassName());
		home.pause().stop();
		final ActivityController<AnnounceSearchResultsActivity> results = Robolectric.buildActivity(AnnounceSearchResultsActivity.class, open).setup();
		// Showing the results marks the alert read, so its stored new count drops to zero.
		TestSupport.waitFor(() -> _alerts().get(0).getNewCount() == 0);
		// Sale announces of the edition up to 200 000 €: 5002 and 5004.
		assertEquals(2, ((ListView) results.get().findViewById(R.id.results_announces)).getAdapter().getCount());
		results.pause().stop().destroy();
		home.restart().resume();
		// Back on Home, the first row's new-announces text is hidden and the second row still
		// counts 2.
		TestSupport.waitFor(() -> _newAnnounces(list, 0) == null && "2 nouvelles annonces".equals(_newAnnounces(list, 1)));

		_row(list, 1).findViewById(R.id.search_edit).performClick();
		final Intent edit = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(AnnounceSearchEngineActivity.class.getName(), edit.getComponent().getClassName());
		// The editor receives the alert as the parcelable "search" extra.
		assertEquals("Tout", ((SearchModel) edit.getParcelableExtra("search")).getName());

		// The long-click listener is called directly. The positive button of the dialog it shows
		// confirms the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, _row(list, 1), 1, 1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the confirmation before the list and storage are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals(1, _alerts().size());
		// Only the long-clicked alert is removed, from both the list and the preferences.
		assertEquals("Petits prix", _alerts().get(0).getName());
		home.pause().stop().destroy();
	}

	private static void _saveAlert(final String name, final int maxPrice, final String readDate, final int order)
	{
		final SearchesPreferences preferences = SearchesPreferences.instance(RuntimeEnvironment.getApplication());
		final SearchModel search = new SearchModel();
		search.setIdentifier(preferences.generateSearchIdentifier());
		search.setUniverse(UniverseModel.saleUniverse);
		// The order offset keeps the two alerts' creation times apart.
		search.setCreationDate(System.currentTimeMillis() + order);
		search.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));
		// A maxPrice of zero or less adds no price criterion, so that alert covers every price.
		if (maxPrice > 0)
		{
			search.setCriteria("price", new PriceCriteriaModel(0, maxPrice));
		}
		search.setName(name);
		// The read date is stored as epoch milliseconds parsed from an ISO-8601 UTC instant.
		search.setReadDate(Instant.parse(readDate).toEpochMilli());
		preferences.save(search);
	}

	private static List<SearchModel> _alerts()
	{
		return SearchesPreferences.instance(RuntimeEnvironment.getApplication()).readAllSearches(true, false);
	}

	private static View _row(final ListView list, final int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	/** The row's "new announces" text, null when hidden. */
	private static String _newAnnounces(final ListView list, final int position)
	{
		final TextView view = _row(list, position).findViewById(R.id.search_new_announces);
		// A hidden text yields null, letting a test wait for a row to lose its count.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
