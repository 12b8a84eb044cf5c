/*
 * Shows the user's favorite agencies, read from AgenciesPreferences, either as a list or on a map,
 * and the first right action of the header bar switches between the two. One AgenciesHolder, built
 * in the constructor, feeds both the list helper and the map helper, and when the holder reports
 * loaded items both helpers are refreshed. The current mode is not stored in a field: it is read
 * from the visibility of the map block, saved in the instance bundle and restored in onCreate. The
 * MapView comes from the home activity; once onStolenMapView drops it, onVisible obtains it again
 * and builds a new map helper before reloading the favorites.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.google.android.maps.MapView;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.model.AgencyConsultationModel;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.agencies.lists.AgenciesListViewHelper;
import com.valrolio.locales.applib.ui.agencies.lists.FavoritesAgenciesListViewHelper;
import com.valrolio.locales.applib.ui.agencies.maps.AgenciesMapViewHelper;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites agencies home section.
 */
public class FavoritesAgenciesSection extends BaseHomeSection
        implements AbstractItemsHolderObserver, FavoritesAgenciesListViewHelper.OnUserEventListener, AgenciesMapViewHelper.OnUserEventListener {

    /**
     * Bundle key for the saved mode: true means the map block was visible when state was saved.
     */
    private static final String _SIS_MODE = "mode";

    private View _emptyView;
    private ViewGroup _agenciesMapBlockView;
    private MapView _agenciesMapView;
    private ListView _agenciesListView;

    /**
     * Single holder read by the list helper and the map helper, and handed to the details activity
     * together with a position.
     */
    private final AgenciesHolder _agenciesHolder;

    private AgenciesMapViewHelper _agenciesMapViewHelper;
    private FavoritesAgenciesListViewHelper _agenciesListViewHelper;

    /**
     * Standard constructor.
     */
    public FavoritesAgenciesSection(HomeActivity activity) {
        super(activity);
        // The section passes itself as this; it implements AbstractItemsHolderObserver, and its
        // onItemsLoad refreshes both helpers.
        _agenciesHolder = new AgenciesHolder(this, 0, LocaleApplication.getConfig().getPlatform(), activity);
    }

    /**
     * Standard initialization callback.
     */
    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.favorites_agencies_section);
        _emptyView = findViewById(R.id.favorites_empty);
        _agenciesListView = (ListView) findViewById(R.id.favorites_list);
        _agenciesListViewHelper = new FavoritesAgenciesListViewHelper(_agenciesListView, _agenciesHolder);
        _agenciesListViewHelper.setOnUserEventListener(this);
        _agenciesMapBlockView = (ViewGroup) findViewById(R.id.favorites_map_block);

        // Must run before _setMode below, which calls _agenciesMapView.getParent() and so needs a
        // non-null map view.
        _configureMapView();

        // A saved bundle restores the previous mode; on first creation the section starts in list
        // mode.
        if (saveInstanceBundle != null) {
            _setMode(saveInstanceBundle.getBoolean(_SIS_MODE));
        } else {
            _setMode(false);
        }
    }

    /**
     * Standard state saving callback.
     */
    @Override
    public void onSaveInstanceBundle(Bundle outBundle) {
        super.onSaveInstanceBundle(outBundle);
        // Saves the mode as the map block's visibility, so a section showing only the empty view
        // saves list mode.
        outBundle.putBoolean(_SIS_MODE, _mapIsVisible());
    }

    /**
     * Called when the map view is hidden and needs to be possessed by another section or the home
     * activity.
     */
    @Override
    public void onStolenMapView() {
        // Dropping the reference is what makes onVisible call _configureMapView again; until then
        // the map helper still holds the old view.
        _agenciesMapView = null;
    }

    /**
     * Callback notifying this section is now visible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // Re-acquires the map and rebuilds the map helper after the view was taken away while this
        // section was hidden.
        if (_agenciesMapView == null) {
            _configureMapView();
        }
        _reloadFavoritesAgencies();
        _updateListMapSwitch();
        // Centering comes after the reload so the map helper works on the freshly set holder
        // contents.
        _agenciesMapViewHelper.centerOnAllAgencies();
    }

    /**
     * Handles shared header action bar clicks.
     */
    @Override
    public void onHeaderBarAction(AppHeaderAction action) {
        // Toggles the mode, then tracks using the new state and updates the icon. Example: in list
        // mode the map block is GONE, so _setMode(true) shows the map, the event is
        // favorites_agencies_show_map and the icon becomes the list icon.
        if (action == getRightAction1()) {
            _setMode(!_mapIsVisible());
            getTracker().trackEvent(_mapIsVisible() ? "favorites_agencies_show_map" : "favorites_agencies_show_list");
            _updateListMapSwitch();
        }
    }

    /**
     * Opens the details view of clicked agency.
     */
    @Override
    public void onAgencyClick(AgencyModel agency, int position, AgenciesListViewHelper helper) {
        startActivity(AgenciesDetailsActivity.createIntent(_agenciesHolder, position, true, getContext()));

        getTracker().trackEvent("favorites_agencies_open_agency_details");
    }

    /**
     * Called when the user clicks on the "see more agencies" link.
     * <p>
     * Nothing to do for favorites agencies.
     */
    @Override
    public void onMoreAgenciesClick(AgenciesListViewHelper agenciesListViewHelper) {
    }

    /**
     * Called when the user confirms the removal of a favorite agency.
     */
    @Override
    public void onConsultationDeleteConfirm(AgencyModel targetedAgency, FavoritesAgenciesListViewHelper helper) {
        // Removes the agency from stored favorites, then reloads so the holder, the views and the
        // switch all reflect the removal; removing the last one brings up the empty view.
        AgenciesPreferences.instance(getContext()).setUnfavorited(targetedAgency);
        _reloadFavoritesAgencies();

        getTracker().trackEvent("favorites_agencies_remove_agency");
    }

    /**
     * Called when requested agencies are loaded.
     */
    @Override
    public void onItemsLoad(int offset, int size, AbstractItemsHolder<?> holder) {
        // Both helpers read the same holder, so any load refreshes both of them.
        _agenciesListViewHelper.refresh();
        _agenciesMapViewHelper.refresh();
    }

    //region Forced implementation getting nothing to do.
    @Override
    public void onItemsLoading(AbstractItemsHolder<?> holder) {
    }

    @Override
    public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
    }

    @Override
    public void onItemUpdate(int index, AbstractItemsHolder<?> holder) {
    }
    //endregion

    /**
     * Opens the details view of tapped agency.
     */
    @Override
    public void onAgencyDetailsTap(AgencyModel agency, int agencyIndex, AgenciesMapViewHelper agenciesMapViewHelper) {
        startActivity(AgenciesDetailsActivity.createIntent(_agenciesHolder, agencyIndex, getContext()));
        getTracker().trackEvent("favorites_agencies_open_agency_details_map");
    }

    /**
     * Returns the pageview key of this section.
     */
    @Override
    public String getPageViewKey() {
        return "favorites_agencies_pageview";
    }

    /**
     * Obtains the shared map view and attaches the agencies map helper to it.
     */
    private void _configureMapView() {
        // Obtained through the home activity, which can give the view to another owner;
        // onStolenMapView signals that.
        _agenciesMapView = obtainMapView();
        _agenciesMapView.setClickable(true);
        _agenciesMapViewHelper = new AgenciesMapViewHelper(_agenciesMapView, _agenciesHolder, this);
        _agenciesMapViewHelper.setOnUserEventListener(this);
    }

    /**
     * Sets the map or list mode.
     */
    private void _setMode(boolean showMap) {
        _agenciesListView.setVisibility(showMap ? View.GONE : View.VISIBLE);
        _agenciesMapBlockView.setVisibility(showMap ? View.VISIBLE : View.GONE);
        // Attaches or detaches only when the current attachment differs from the requested mode,
        // so repeated calls with the same mode never add the view twice (ViewGroup.addView throws
        // for a child that already has a parent).
        if (showMap != (_agenciesMapView.getParent() != null)) {
            if (showMap) {
                _agenciesMapBlockView.addView(_agenciesMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                _agenciesMapBlockView.removeView(_agenciesMapView);
            }
        }
    }

    /**
     * Updates the map/list switch in the header bar.
     */
    private void _updateListMapSwitch() {
        // The switch is hidden when the map helper has nothing to show. Otherwise its icon offers
        // the other mode: the list icon while the map is visible, the map icon while the list is.
        if (_agenciesMapViewHelper.isEmpty()) {
            getRightAction1().hide();
        } else {
            int iconRes = _mapIsVisible()
                    ? R.drawable.c_agencies_list_white_icn32
                    : R.drawable.c_agencies_map_white_icn32;
            getRightAction1().setIcon(iconRes).show();
        }
    }

    private boolean _mapIsVisible() {
        // The mode is derived from this visibility, so hiding the block in the empty case at 561
        // also makes it read as list mode.
        return _agenciesMapBlockView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reload the content of this section.
     */
    private void _reloadFavoritesAgencies() {
        List<AgencyModel> agencies = new ArrayList<AgencyModel>();
        // The holder is rebuilt on every reload from the stored favorites, keeping the order that
        // readAllFavorites returns.
        List<AgencyConsultationModel> consultations = AgenciesPreferences.instance(getContext()).readAllFavorites();
        for (AgencyConsultationModel consultation : consultations) {
            agencies.add(consultation.getAgency());
        }
        _agenciesHolder.setAgencies(agencies, AbstractItemsHolderSlot.Status.Partial);

        // With zero agencies, both the list and the map block are hidden and only the empty view
        // shows.
        boolean thereIsNoAgency = _agenciesHolder.size() == 0;
        if (thereIsNoAgency) {
            _emptyView.setVisibility(View.VISIBLE);
            _agenciesListView.setVisibility(View.GONE);
            _agenciesMapBlockView.setVisibility(View.GONE);
        } else {
            _emptyView.setVisibility(View.GONE);
            // An empty map helper forces list mode. Otherwise the current mode is reapplied, which
            // re-attaches the map view if needed; after the empty case the block was GONE, so this
            // resumes in list mode.
            if (_agenciesMapViewHelper.isEmpty()) {
                _setMode(false);
            } else {
                _setMode(_mapIsVisible());
            }
        }
        _updateListMapSwitch();
    }

}
