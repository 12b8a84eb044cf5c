/*
 * Searches for agencies around a locality chosen by the user and shows the results either as a
 * list or on a map. An AgenciesHolder owns the search model and its results. This section edits
 * the "loc_keys" criterion, relaunches the search, and, as the holder's observer, refreshes the
 * list, the map and the loading overlay as results arrive. The locality comes from
 * LocalitySearchActivity, started for a result with the request code given to the constructor. A
 * seek bar, shown only for city-level localities, sets the search radius. The map view is borrowed
 * from the home activity and rebuilt on becoming visible if another section took it. List or map
 * mode and the holder's state go into the section's saved bundle.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.misc.U;
import com.google.android.maps.MapView;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.agencies.lists.AgenciesListViewHelper;
import com.valrolio.locales.applib.ui.agencies.maps.AgenciesMapViewHelper;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.formatting.F;
import com.valrolio.locales.applib.ui.home.HomeActivity;
import com.valrolio.locales.applib.ui.localities.LocalitySearchActivity;

import java.util.List;

/*
 * Recherche d'agences proches d'une localité choisie par l'utilisateur.
 */

public class AgencySearchSection
    extends BaseHomeSection 
    implements AbstractItemsHolderObserver,
               View.OnClickListener,
               AgenciesListViewHelper.OnUserEventListener,
               SeekBar.OnSeekBarChangeListener,
               AgenciesMapViewHelper.OnUserEventListener
{

    // ---------------------------------------------------------------------- //
    // ---------- CONSTANTES PRIVEES ---------------------------------------- //
    // ---------------------------------------------------------------------- //

    private static final int _AGENCIES_BATCH = 25;
    /**
     * Bundle keys written by onSaveInstanceBundle and read back in onCreate.
     */
    private static final String _SIS_MODE = "mode";
    private static final String _SIS_AGENCIES_HOLDER = "agenciesHolder";
    /**
     * The seek bar spans 0 to 15. The value is stored as the locality criterion's range, and 0 has
     * its own label.
     */
    private static final int _LOCALITY_RANGE_MAX = 15;

    // ---------------------------------------------------------------------- //
    // ---------- VARIABLES PRIVEES ----------------------------------------- //
    // ---------------------------------------------------------------------- //

    private final int _localityRequestCode;

    /**
     * Created in the constructor with this section as observer and a batch size of 25, so it
     * exists before onCreate builds the views that read it.
     */
    private final AgenciesHolder _agenciesHolder;
    private AgenciesListViewHelper _agenciesListViewHelper;
    private AgenciesMapViewHelper _agenciesMapViewHelper;
    private TextView _localityView;
    private TextView _localityRangeView;
    private SeekBar _localityRangeBarView;
    private View _localityDeleteView;
    private ViewGroup _agenciesMapBlockView;
    private View _agenciesListBlockView;
    private ListView _agenciesListView;
    private View _loadingView;
    private MapView _agenciesMapView;

    // ---------------------------------------------------------------------- //
    // ---------- CONSTRUCTEURS --------------------------------------------- //
    // ---------------------------------------------------------------------- //

    public AgencySearchSection(HomeActivity controller, int localityRequestCode)
    {
        super(controller);
        // Passing this as observer is what routes onItemsLoading, onItemsLoad and
        // onItemsLoadingError back to this section.
        _agenciesHolder = new AgenciesHolder(this, _AGENCIES_BATCH, LocaleApplication.getConfig().getPlatform(), controller);
        _localityRequestCode = localityRequestCode;
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE AgencySearchSection ----------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void onCreate(Bundle saveInstanceBundle)
    {
        super.onCreate(saveInstanceBundle);

        // Composer la vue principale.

        setContentView(R.layout.agency_search_section);

        // Lier les vues.

        _localityView = (TextView) findViewById(R.id.agencysearch_locality);
        // The locality label opens the picker; the delete view clears the locality. Both are
        // handled in onClick.
        _localityView.setOnClickListener(this);

        _localityDeleteView = findViewById(R.id.agencysearch_locality_delete);
        _localityDeleteView.setOnClickListener(this);

        _localityRangeView = (TextView) findViewById(R.id.agencysearch_locality_range_help);

        _localityRangeBarView = (SeekBar) findViewById(R.id.agencysearch_locality_range);
        _localityRangeBarView.setOnSeekBarChangeListener(this);
        // The maximum is set here, so the bar's progress maps directly onto the 0 to 15 range used
        // in the criterion.
        _localityRangeBarView.setMax(_LOCALITY_RANGE_MAX);

        _loadingView = findViewById(R.id.agencysearch_modal);
        _agenciesListBlockView = findViewById(R.id.agencysearch_list_block);
        _agenciesListView = (ListView) findViewById(R.id.agencysearch_list);
        _agenciesListViewHelper = new AgenciesListViewHelper(_agenciesListView, _agenciesHolder);
        _agenciesListViewHelper.setOnUserEventListener(this);
        _agenciesMapBlockView = (ViewGroup) findViewById(R.id.agencysearch_map_block);
        // Must run before _setMode below, which reads the map view's parent.
        _configureMapView();

        // Initialiser la recherche.

        if (saveInstanceBundle != null) {
            // The holder is restored from its nested bundle. If the restored holder is empty, the
            // search is launched again so the section does not stay blank.
            _agenciesHolder.loadFromBundle(saveInstanceBundle.getBundle(_SIS_AGENCIES_HOLDER), false);
            if (_agenciesHolder.size() == 0) _agenciesHolder.launchSearch(true, true);
            // The mode is the map-visible flag that onSaveInstanceBundle stored; false means list
            // mode.
            _setMode(saveInstanceBundle.getBoolean(_SIS_MODE));
        } else {
            // A fresh section searches only by the configured edition. With no "loc_keys"
            // criterion there is no locality and the range controls stay hidden. The section
            // starts in list mode.
            SearchModel search = new SearchModel();
            search.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));
            _agenciesHolder.setSearchAndOrderDirection(search, true);
            _setMode(false);
        }

        // Rendu.

        _updateLocalityView();

    }

    @Override
    public void onSaveInstanceBundle(Bundle outBundle)
    {
        super.onSaveInstanceBundle(outBundle);
        // The mode is saved as the map block's visibility, which is the same test _mapIsVisible
        // uses.
        outBundle.putBoolean(_SIS_MODE, _mapIsVisible());
        outBundle.putBundle(_SIS_AGENCIES_HOLDER, _agenciesHolder.saveToBundle(new Bundle()));
    }

    @Override
    public void onStolenMapView() {
        // While the reference is null, onItemsLoad skips the map refresh. onVisible rebuilds the
        // map when the section is shown again.
        _agenciesMapView = null;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Taking the map back here may steal it from another section through the activity's
        // obtainMapView. The helper is then refreshed and recentred on the current results.
        if (_agenciesMapView == null) _configureMapView();
        _updateListMapSwitch();
        _agenciesMapViewHelper.refresh();
        _agenciesMapViewHelper.centerOnAllAgencies();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == _localityRequestCode && resultCode == Activity.RESULT_OK) {
            // Checked before the new criterion replaces the old one, so the event says whether a
            // locality was replaced or added. A newly picked locality always starts with range 0.
            boolean localityWasChanged = (_agenciesHolder.getSearch().getCriteria("loc_keys") != null);
            _searchForLocalityAndRange(LocalitySearchActivity.getLocalityFromIntent(data), 0);
            _updateLocalityView();
            getTracker().trackEvent(localityWasChanged ? "agencies_search_change_locality"
                                                       : "agencies_search_add_locality");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == _localityView) {
            // The first locality of the current criterion, if any, is passed to the picker as its
            // starting value; null otherwise.
            LocalitiesCriteriaModel localities = _agenciesHolder.getSearch().getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class);
            List<LocalityModel> sellerLocalities = (localities != null) ? localities.getLocalities() : null;
            startActivityForResults(LocalitySearchActivity.createIntent((sellerLocalities == null || sellerLocalities.isEmpty()) ? null : sellerLocalities.get(0), null, null, "Agence", getContext()),
                                    _localityRequestCode);
            getTracker().trackEvent("agencies_search_edit_locality");
        } else if (v == _localityDeleteView) {
            // Removing the locality sets the criterion to null and relaunches the search without a
            // location filter.
            _searchForLocalityAndRange(null, 0);
            _updateLocalityView();
            getTracker().trackEvent("agencies_search_remove_locality");
        }
    }

    @Override
    public void onHeaderBarAction(AppHeaderAction action) {
        // The first right action toggles list and map. The event is named after the mode just
        // entered, then the icon is updated to point to the other mode.
        if (action == getRightAction1()) {
            _setMode(!_mapIsVisible());
            getTracker().trackEvent(_mapIsVisible() ? "agencies_search_show_map" : "agencies_search_show_list");
            _updateListMapSwitch();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While the user drags, only the label follows the thumb. The search waits for
        // onStopTrackingTouch. Programmatic setProgress calls pass fromUser as false, so they do
        // not reach this label update.
        if (fromUser) _updateLocalityRangeView(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Lancer une nouvelle recherche si la délimitation définitive a changé.
        LocalitiesCriteriaModel localityCriteria = _agenciesHolder.getSearch().getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class);
        // Only the first locality is kept when the criterion is rebuilt with the new range.
        LocalityModel locality = _getSoleLocality(localityCriteria);
        int currentRange = (localityCriteria != null) ? localityCriteria.getRange() : 0;
        int newRange =  seekBar.getProgress();
        // Example: a city at range 0 dragged to 10 gives currentRange 0 and newRange 10, so a new
        // search runs with criterion (city, 10). Releasing the thumb on the same value as before
        // launches nothing.
        if (currentRange != newRange) {
            _searchForLocalityAndRange(locality, newRange);
            getTracker().trackEvent("agencies_search_change_locality");
        }
    }

    @Override
    public void onAgencyClick(AgencyModel agency, int position, AgenciesListViewHelper helper) {
        // The holder and position are passed together so the details screen opens on this agency
        // within the current results.
        startActivity(AgenciesDetailsActivity.createIntent(_agenciesHolder, position, getContext()));
        getTracker().trackEvent("agencies_search_open_agency_details");
    }

    @Override
    public void onMoreAgenciesClick(AgenciesListViewHelper agenciesListViewHelper) {
        // Requests the next batch for the same search; results arrive through onItemsLoad.
        _agenciesHolder.launchSearchForMoreAgencies(true);
        getTracker().trackEvent("agencies_search_more_agencies");
    }

    @Override
    public void onItemsLoad(int start, int length, AbstractItemsHolder<?> holder) {
        // Each load refreshes the list, refreshes the map only while this section still holds it,
        // hides the loading overlay, and then recentres the map on all agencies.
        _agenciesListViewHelper.refresh();
        if (_agenciesMapView != null) _agenciesMapViewHelper.refresh();
        _updateModalViews(false);
        if (_agenciesMapView != null) _agenciesMapViewHelper.centerOnAllAgencies();
    }

    @Override
    public void onItemUpdate(int position, AbstractItemsHolder<?> holder) {
    }

    @Override
    public void onItemsLoading(AbstractItemsHolder<?> holder) {
        // The overlay shown here is hidden again by either onItemsLoad or onItemsLoadingError.
        _updateModalViews(true);
    }

    @Override
    public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
        _updateModalViews(false);
    }

    @Override
    public void onAgencyDetailsTap(AgencyModel agency, int agencyIndex, AgenciesMapViewHelper agenciesMapViewHelper) {
        startActivity(AgenciesDetailsActivity.createIntent(_agenciesHolder, agencyIndex, getContext()));
        getTracker().trackEvent("agencies_search_open_agency_details_map");
    }

    @Override
    public String getPageViewKey() {
        return "agencies_search_pageview";
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PRIVEES ------------------------------------------ //
    // ---------------------------------------------------------------------- //

    private void _configureMapView() 
    {
        // The activity hands over the map detached and with no overlays. It is attached to the map
        // block even in list mode, and a new helper is bound to it because the previous overlays
        // were cleared.
        _agenciesMapView = obtainMapView();
        _agenciesMapView.setClickable(true);
        _agenciesMapBlockView.addView(_agenciesMapView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        _agenciesMapViewHelper = new AgenciesMapViewHelper(_agenciesMapView, _agenciesHolder, this);
        _agenciesMapViewHelper.setOnUserEventListener(this);
    }
    
    private void _setMode(boolean map)
    {
        _agenciesListBlockView.setVisibility(map ? View.GONE : View.VISIBLE);
        _agenciesMapBlockView.setVisibility(map ? View.VISIBLE : View.GONE);
        // Map mode is tracked by whether the map view is attached. The map is added or removed
        // only when the requested mode differs, which avoids adding a view that already has a
        // parent.
        boolean currentlyMap = (_agenciesMapView.getParent() != null);
        if (map != currentlyMap) {
            if (map)
                _agenciesMapBlockView.addView(_agenciesMapView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            else
                _agenciesMapBlockView.removeView(_agenciesMapView);
        }
    }

    private void _updateListMapSwitch() {
        int icon = R.drawable.c_agencies_list_white_icn32;
        // The icon shows the mode a tap switches to. In list mode it is the map icon; in map mode
        // it is the list icon.
        if (!_mapIsVisible()) icon = R.drawable.c_agencies_map_white_icn32;
        getRightAction1().setIcon(icon).show();
    }

    private boolean _mapIsVisible() {
        return _agenciesMapBlockView.getVisibility() == View.VISIBLE;
    }

    private void _updateLocalityView()
    {
        LocalitiesCriteriaModel localityCriteria = U.get(_agenciesHolder.getSearch().getCriteria("loc_keys"), LocalitiesCriteriaModel.class);
        LocalityModel locality = _getSoleLocality(localityCriteria);
        // Range controls appear only for a city-level locality. The delete control appears for any
        // locality.
        boolean simpleLocality = (locality != null && locality.getLevel() == LocalityLevel.CityLevel);
        _localityView.setText(F.format(localityCriteria, getContext()));
        _localityDeleteView.setVisibility((locality != null) ? View.VISIBLE : View.GONE);
        _localityRangeView.setVisibility((simpleLocality) ? View.VISIBLE : View.GONE);
        _localityRangeBarView.setVisibility((simpleLocality) ? View.VISIBLE : View.GONE);
        if (localityCriteria != null) {
            // The label is set explicitly because the setProgress call that follows is not from
            // the user, so onProgressChanged leaves the label unchanged.
            _updateLocalityRangeView(localityCriteria.getRange());
            _localityRangeBarView.setProgress(localityCriteria.getRange());
        }
    }

    private void _updateLocalityRangeView(int range)
    {
        // A positive range fills the formatted number into the "x" string; for example 5 is
        // formatted and inserted. A range of 0 uses a separate fixed string.
        if (range > 0)
            _localityRangeView.setText(getContext().getString(R.string.agency_search_locality_range_x, U.formatNumber(range)));
        else
            _localityRangeView.setText(R.string.agency_search_locality_range_0);
    }

    private void _updateModalViews(boolean loading)
    {
        _loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private static LocalityModel _getSoleLocality(LocalitiesCriteriaModel localities) {
        // Returns the first locality, or null when the criterion is null or holds no localities.
        return (localities != null && !localities.getLocalities().isEmpty()) ? localities.getLocalities().get(0) : null;
    }

    private void _searchForLocalityAndRange(LocalityModel locality, int range) {
        // A null locality removes the criterion. Every call relaunches the search, which shows the
        // loading overlay through onItemsLoading.
        LocalitiesCriteriaModel localitiesCriteria = (locality != null) ? new LocalitiesCriteriaModel(locality, range) : null;
        _agenciesHolder.getSearch().setCriteria("loc_keys", localitiesCriteria);
        _agenciesHolder.launchSearch(true, true);
    }

}
