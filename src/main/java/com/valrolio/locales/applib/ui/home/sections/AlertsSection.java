/*
 * Lists the user's saved announce searches from SearchesPreferences and forwards open, edit and
 * delete actions from the list helper. While visible, the section observes the preferences and
 * requests a counts update, and it re-reads the list whenever counts change. It stops observing
 * when hidden. A one-shot flag set by the home activity makes the next page-view key report a
 * notification origin.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.data.preferences.SearchesPreferencesObserver;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.announces.searcheditor.AnnounceSearchEngineActivity;
import com.valrolio.locales.applib.ui.announces.searches.AnnouncesSearchesListHelper;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.home.HomeActivity;

/*
 * Section d'écran conçue pour afficher la liste des recherches enregistrées par
 * l'utilisateur.
 */

public class AlertsSection
    extends BaseHomeSection
    implements AnnouncesSearchesListHelper.OnUserEventListener,
               SearchesPreferencesObserver
{

    // ---------------------------------------------------------------------- //
    // ---------- VARIABLES PRIVEES ----------------------------------------- //
    // ---------------------------------------------------------------------- //

    private ListView _searchesListView;
    private TextView _emptyView;
    private View _alertsView;
    private AnnouncesSearchesListHelper _searchesListHelper;

    /**
     * One-shot marker set by setFromNotifications and cleared by the first getPageViewKey call
     * after it.
     */
    private boolean _fromNotifications;

    // ---------------------------------------------------------------------- //
    // ---------- CONSTRUCTEURS --------------------------------------------- //
    // ---------------------------------------------------------------------- //

    public AlertsSection(HomeActivity controller)
    {
        super(controller);
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE AlertsSection ----------------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void onCreate(Bundle saveInstanceBundle)
    {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.alerts_section);
        _searchesListView = (ListView) findViewById(R.id.searches_list);
        _alertsView = findViewById(R.id.searches_alerts_text);
        _emptyView = (TextView) findViewById(R.id.searches_empty);
        _searchesListHelper = new AnnouncesSearchesListHelper(_searchesListView, this);
        // The list is read at creation and read again on every onVisible, so changes made on other
        // screens appear when the section is shown.
        _refreshSearches();
    }

    @Override
    public void onVisible()
    {
        super.onVisible();
        _refreshSearches();
        // The observer is registered before the counts update is requested. It stays registered
        // only until onHidden removes it.
        SearchesPreferences.instance(getContext()).addObserver(this);
        SearchesPreferences.instance(getContext()).updateCounts(false);
    }

    @Override
    public void onHidden()
    {
        super.onHidden();
        // Pairs with the registration in onVisible, so a hidden section receives no count
        // callbacks.
        SearchesPreferences.instance(getContext()).removeObserver(this);
    }

    @Override
    public void onSearchClick(SearchModel search, AnnouncesSearchesListHelper helper)
    {
        startActivity(AnnounceSearchResultsActivity.createIntent(search, getContext()));
        _trackSearchEvent("alerts_open_search", search);
    }

    @Override
    public void onSearchModelDeleteConfirm(SearchModel targetedSearch, AnnouncesSearchesListHelper helper)
    {
        // The list is re-read right after deletion instead of waiting for a count callback.
        SearchesPreferences.instance(getContext()).deleteSearch(targetedSearch);
        _refreshSearches();
        _trackSearchEvent("alerts_delete_search", targetedSearch);
    }

    @Override
    public void onSearchEditClick(SearchModel search, AnnouncesSearchesListHelper helper)
    {
        getContext().startActivity(AnnounceSearchEngineActivity.createIntent(search, getContext()));
        _trackSearchEvent("alerts_edit_search", search);
    }

    @Override
    public void onUpdatedSearchesCounts()
    {
        _refreshSearches();
    }

    public void setFromNotifications() {
        _fromNotifications = true;
    }

    @Override
    public String getPageViewKey() {
        // Read and cleared in one call. The first key after setFromNotifications is the
        // notification key, and every later call returns the plain key.
        boolean fromNotifications = _fromNotifications;
        _fromNotifications = false;
        return fromNotifications ? "alerts_pageview_notification" : "alerts_pageview";
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PRIVEES ------------------------------------------ //
    // ---------------------------------------------------------------------- //
    
    private void _refreshSearches()
    {
        _searchesListHelper.setSearches(SearchesPreferences.instance(getContext()).readAllSearches(true, false));
        // Emptiness is judged from the list view's count after the helper receives the searches.
        // With no searches, only the empty text is shown, and both the list and the alerts text
        // are hidden.
        boolean hasSearches = (_searchesListView.getCount() > 0);
        _emptyView.setVisibility(hasSearches ? View.GONE : View.VISIBLE);
        _searchesListView.setVisibility(hasSearches ? View.VISIBLE : View.GONE);
        _alertsView.setVisibility(hasSearches ? View.VISIBLE : View.GONE);
    }

    private void _trackSearchEvent(String eventId, SearchModel search)
    {
        // The search's universe code is attached as event data before the event is tracked.
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(search.getUniverse()))
                    .trackEvent(eventId);
    }

}
