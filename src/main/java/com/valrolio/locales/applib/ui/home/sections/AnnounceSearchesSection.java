package com.valrolio.locales.applib.ui.home.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AnnouncesCountPreferences;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.announces.searcheditor.AnnounceSearchEngineActivity;
import com.valrolio.locales.applib.ui.announces.searches.AnnouncesSearchesListHelper;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.home.HomeActivity;

/**
 * The announce search home section.
 */
public class AnnounceSearchesSection extends BaseHomeSection
        implements View.OnClickListener, AnnouncesSearchesListHelper.OnUserEventListener, AnnouncesCountPreferences.Listener {

    private View _newSearchView;
    private ListView _searchesListView;
    private View _historyView;
    private TextView _emptyView;
    private AnnouncesSearchesListHelper _searchesListHelper;

    /**
     * Standard section constructor.
     */
    public AnnounceSearchesSection(HomeActivity activity) {
        super(activity);
    }

    /**
     * Called to initialize the section.
     */
    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.announce_searches_section);
        _newSearchView = findViewById(R.id.searches_new);
        _searchesListView = (ListView) findViewById(R.id.searches_list);
        _historyView = findViewById(R.id.searches_history_text);
        _emptyView = (TextView) findViewById(R.id.searches_empty);
        _searchesListHelper = new AnnouncesSearchesListHelper(_searchesListView, this);
        _newSearchView.setOnClickListener(this);
        // Fill the list and the help text once at creation; onVisible refreshes the searches again
        // each time the section is shown.
        _refreshSearches();
        _refreshAnnouncesCountViews();
    }

    /**
     * Called when the section is visible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        _refreshSearches();
        // The listener is only registered while the section is visible and is removed in onHidden.
        // It is added before requestUpdate so the refreshed count reaches this section.
        AnnouncesCountPreferences.instance(getContext()).addListener(this);
        AnnouncesCountPreferences.instance(getContext()).requestUpdate();
    }

    /**
     * Called when the section is hidden.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        // Pairs with addListener in onVisible, so a hidden section gets no count changes.
        AnnouncesCountPreferences.instance(getContext()).removeListener(this);
    }

    /**
     * Called when the user clicks on a view of the activity.
     */
    @Override
    public void onClick(View v) {
        // Only the new-search view registers this section as its click listener, so other views
        // are ignored.
        if (_newSearchView == v) {
            // Clic on the "a new search" view
            getTracker().trackEvent("announces_search_new_search");
            startActivity(AnnounceSearchEngineActivity.createIntent(getContext()));
        }
    }

    /**
     * Called when a user clicks on a past search.
     * <p>
     * Starts the results activity.
     */
    @Override
    public void onSearchClick(SearchModel search, AnnouncesSearchesListHelper helper) {
        startActivity(AnnounceSearchResultsActivity.createIntent(search, getContext()));

        _trackSearchEvent("announces_search_open_search", search);
    }

    /**
     * Called when a user confirms the removal of a search.
     */
    @Override
    public void onSearchModelDeleteConfirm(SearchModel targetedSearch, AnnouncesSearchesListHelper helper) {
        SearchesPreferences.instance(getContext()).deleteSearch(targetedSearch);
        _refreshSearches();

        _trackSearchEvent("announces_search_delete_search", targetedSearch);
    }

    /**
     * Called when a user clicks on the edit button of a search.
     */
    @Override
    public void onSearchEditClick(SearchModel search, AnnouncesSearchesListHelper helper) {
        getContext().startActivity(AnnounceSearchEngineActivity.createIntent(search, getContext()));

        _trackSearchEvent("announces_search_edit_search", search);
    }

    /**
     * Called when the announces count changes upstream.
     */
    @Override
    public void onAnnounceCountChange(AnnouncesCountPreferences preferences) {
        _refreshAnnouncesCountViews();
    }

    /**
     * Returns the Pageview key for this activity.
     */
    @Override
    public String getPageViewKey() {
        return "announces_search_pageview";
    }

    /**
     * Update section searches views.
     */
    private void _refreshSearches() {
        boolean hasHistory = true;
        _searchesListHelper.setSearches(SearchesPreferences.instance(getContext()).readAllSearches(false, true));

        // if we have no searches: we only display "start a new search" and an help message.
        if (_searchesListView.getCount() == 0) {
            hasHistory = false;
        }

        // Either the help text is shown, or the list and its history header are shown, never both.
        _emptyView.setVisibility(hasHistory ? View.GONE : View.VISIBLE);
        _searchesListView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        _historyView.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates any view related to the current announces count.
     */
    private void _refreshAnnouncesCountViews() {
        // The help text embeds the current announces count, formatted. This runs at creation and
        // on every count change while visible.
        _emptyView.setText(getContext().getString(R.string.announce_searches_help, U.formatNumber(AnnouncesCountPreferences.instance(getContext()).getAnnouncesCount())));
    }

    /**
     * Tracks an "announces search" event.
     */
    private void _trackSearchEvent(String searchEventKey, SearchModel search) {
        // The universe code is set as event data before trackEvent, so the event carries it. The
        // search must not be null.
        getTracker()
                .setEventData("search.universe", ActivityTracker.getCodeForUniverse(search.getUniverse()))
                .trackEvent(searchEventKey);
    }

}
