/*
 * Edits one SearchModel through a set of criteria helpers, each bound to one criteria key. A
 * helper's change callback writes the new value into _search under its key and tracks the event.
 * It then calls _reload, which pushes every criterion back into all helpers. Edit callbacks only
 * track. Launching an unnamed search first opens a naming dialog. Confirm and cancel both end in
 * _launchSearch, which saves the search and opens the results screen. The search survives
 * recreation through the saved instance state.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.area.AreaCriteriaHelper;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.localities.LocalitiesCriteriaHelper;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms.NumberOfRoomsCriteriaHelper;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.price.PriceCriteriaHelper;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes.PropertyTypesCriteriaHelper;
import com.valrolio.locales.applib.ui.announces.searcheditor.criterias.universe.UniverseCriteriaHelper;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

public class AnnounceSearchEngineActivity extends AppActivity
        implements
        UniverseCriteriaHelper.Observer,
        LocalitiesCriteriaHelper.Observer, PriceCriteriaHelper.Observer,
        PropertyTypesCriteriaHelper.Observer,
        AreaCriteriaHelper.Observer,
        NumberOfRoomsCriteriaHelper.Observer,
        View.OnClickListener, AnnounceSearchFormRegisterDialogHelper.Observer {

    //region Constants.

    private static final String _EXTRA_SEARCH = "search";
    /**
     * Holds the same string as the extra key, but it is only used in the saved-state bundle.
     */
    private static final String _SIS_SEARCH = "search";

    //endregion

    //region Intents.

    public static Intent createIntent(Context context) {
        // With no search extra, onCreate builds a fresh sale search.
        return new Intent(context, AnnounceSearchEngineActivity.class);
    }

    public static Intent createIntent(SearchModel search, Context context) {
        // The search travels as a Parcelable extra and is read back with getParcelableExtra in
        // onCreate.
        return new Intent(context, AnnounceSearchEngineActivity.class).putExtra(_EXTRA_SEARCH, search);
    }

    //endregion

    //region UI Accessors.

    private Button _launchSearchButton;

    //endregion

    //region Helpers.

    private UniverseCriteriaHelper _universeHelper;
    private LocalitiesCriteriaHelper _localitiesHelper;
    private PropertyTypesCriteriaHelper _propertyTypesHelper;
    private PriceCriteriaHelper _priceHelper;
    private AreaCriteriaHelper _areaHelper;
    private NumberOfRoomsCriteriaHelper _numberOfRoomsHelper;
    /**
     * Uses the same class as the rooms helper. The callbacks tell the two apart by comparing
     * references.
     */
    private NumberOfRoomsCriteriaHelper _numberOfBedroomsHelper;

    //endregion

    //region Attributes.

    private SearchModel _search;
    private AnnounceSearchFormRegisterDialogHelper _registerDialogHelper;

    //endregion

    //region Lifecycle.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAdvancedContentView(R.layout.announce_search_editor_page);

        _launchSearchButton = (Button) findViewById(R.id.search_launch);

        // Helpers initialization.
        // -----------------------

        _universeHelper = new UniverseCriteriaHelper(
                this,
                findViewById(R.id.search_universes),
                (Button) findViewById(R.id.search_sale),
                (Button) findViewById(R.id.search_rent)
        );
        _localitiesHelper = new LocalitiesCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_localities),
                R.id.search_criteria_localities
        );
        _propertyTypesHelper = new PropertyTypesCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_propertytypes),
                R.id.search_criteria_propertytypes
        );
        _priceHelper = new PriceCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_price),
                R.id.search_criteria_price
        );
        _areaHelper = new AreaCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_area),
                R.id.search_criteria_area
        );
        // The rooms and bedrooms helpers differ only in their definition key, layouts, "all" label
        // and id.
        _numberOfRoomsHelper = new NumberOfRoomsCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_rooms),
                "NumberOfRoomsDef",
                R.layout.criteria_rooms_page,
                R.layout.criteria_rooms_item,
                R.string.criteria_rooms_all,
                R.id.search_criteria_rooms
        );
        _numberOfBedroomsHelper = new NumberOfRoomsCriteriaHelper(
                this,
                this,
                (Button) findViewById(R.id.search_criteria_bedrooms),
                "NumberOfBedroomsDef",
                R.layout.criteria_bedrooms_page,
                R.layout.criteria_bedrooms_item,
                R.string.criteria_bedrooms_all,
                R.id.search_criteria_bedrooms
        );

        // Buttons handling.
        // -----------------

        _launchSearchButton.setOnClickListener(this);

        // Dialogs initialization.
        // -----------------------

        _registerDialogHelper = new AnnounceSearchFormRegisterDialogHelper(
                this,
                this
        );

        // Data restoration/initialization.
        // --------------------------------

        if (savedInstanceState != null) {
            // Saved state wins over the intent extra, so edits made before a recreation are not
            // replaced by the search the activity was started with.
            _search = savedInstanceState.getParcelable(_SIS_SEARCH);
        }
        else {
            _search = getIntent().getParcelableExtra(_EXTRA_SEARCH);
        }
        // Reached when neither source holds a search. The new search gets a freshly generated
        // identifier and the sale universe.
        if (_search == null) {
            _search = new SearchModel();
            _search.setIdentifier(SearchesPreferences.instance(this).generateSearchIdentifier());
            _search.setUniverse(UniverseModel.saleUniverse);
        }
        // The creation date and edition criteria are overwritten on every onCreate, including for
        // restored or passed-in searches.
        _search.setCreationDate(System.currentTimeMillis());
        _search.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));

        // View initialization.
        // --------------------

        _reload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited search so onCreate can restore it after recreation.
        outState.putParcelable(_SIS_SEARCH, _search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each helper is offered the result in turn. Because && short-circuits, the first helper
        // that returns true consumes it and later helpers are not asked. super only runs when none
        // of them handled it.
        if (!_localitiesHelper.onActivityResult(requestCode, resultCode, data) &&
            !_propertyTypesHelper.onActivityResult(requestCode, resultCode, data) &&
            !_priceHelper.onActivityResult(requestCode, resultCode, data) &&
            !_areaHelper.onActivityResult(requestCode, resultCode, data) &&
            !_numberOfRoomsHelper.onActivityResult(requestCode, resultCode, data) &&
            !_numberOfBedroomsHelper.onActivityResult(requestCode, resultCode, data)
        ) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    //region View.OnClickListener

    @Override
    public void onClick(View view) {
        // An unnamed search opens the naming dialog, and that dialog's confirm or cancel then
        // launches the search. A named search launches at once.
        if (view == _launchSearchButton) {
            if (_search.getName() == null) {
                _registerDialogHelper.show(null);
            }
            else {
                _launchSearch();
            }

            // Tracked on every launch tap, whether the dialog was shown or not.
            _trackSearchEvent("announces_search_editor_search", _search);
        }
    }

    //endregion

    //region Criterias helpers observers.

    @Override
    public void onUniverseCriteriaChange(UniverseModel universe, UniverseCriteriaHelper helper) {
        _search.setUniverse(universe);
        // Changing the universe always drops the price criteria, so after the reload the price
        // helper receives no price.
        _search.setCriteria("price", null);

        _trackSearchEvent("announces_search_editor_set_universe", _search);
        _reload();
    }

    @Override
    public void onLocalitiesCriteriaEdit(LocalitiesCriteriaHelper helper) {
        // Edit callbacks only record tracking. The search is not changed until the matching change
        // callback arrives.
        _trackSearchEvent("announces_search_editor_edit_localities", _search);
    }

    @Override
    public void onLocalitiesCriteriaChange(LocalitiesCriteriaModel localitiesCriteriaModel, LocalitiesCriteriaHelper helper) {
        _search.setCriteria("loc_keys", localitiesCriteriaModel);

        _trackSearchEvent("announces_search_editor_set_localities", _search);
        _reload();
    }

    @Override
    public void onPropertyTypesCriteriaEdit(PropertyTypesCriteriaHelper helper) {
        _trackSearchEvent("announces_search_editor_edit_property_types", _search);
    }

    @Override
    public void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel propertyTypesCriteria, PropertyTypesCriteriaHelper helper) {
        _search.setCriteria("property_type", propertyTypesCriteria);

        _trackSearchEvent("announces_search_editor_set_property_types", _search);
        _reload();
    }

    @Override
    public void onPriceCriteriaEdit(PriceCriteriaHelper helper) {
        _trackSearchEvent("announces_search_editor_edit_price", _search);
    }

    @Override
    public void onPriceCriteriaChange(PriceCriteriaModel priceCriteria, PriceCriteriaHelper helper) {
        _search.setCriteria("price", priceCriteria);

        _trackSearchEvent("announces_search_editor_set_price", _search);
        _reload();
    }

    @Override
    public void onAreaCriteriaEdit(AreaCriteriaHelper helper) {
        _trackSearchEvent("announces_search_editor_edit_area", _search);
    }

    @Override
    public void onAreaCriteriaChange(AreaCriteriaModel areaCriteria, AreaCriteriaHelper helper) {
        _search.setCriteria("area", areaCriteria);

        _trackSearchEvent("announces_search_editor_set_area", _search);
        _reload();
    }

    @Override
    public void onNumberOfRoomsCriteriaEdit(NumberOfRoomsCriteriaHelper helper) {
        // Which event is tracked depends on helper identity. A helper that is neither field tracks
        // nothing.
        if (helper == _numberOfRoomsHelper) {
            _trackSearchEvent("announces_search_editor_edit_rooms", _search);
        }
        else if (helper == _numberOfBedroomsHelper) {
            _trackSearchEvent("announces_search_editor_edit_bedrooms", _search);
        }
    }

    @Override
    public void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel numberOfRoomsCriteria, NumberOfRoomsCriteriaHelper helper) {
        // Both counts use NumberOfRoomsCriteriaModel but are stored under separate keys, nb_rooms
        // and nb_bedrooms.
        if (helper == _numberOfRoomsHelper) {
            _search.setCriteria("nb_rooms", numberOfRoomsCriteria);

            _trackSearchEvent("announces_search_editor_set_rooms", _search);
        }
        else if (helper == _numberOfBedroomsHelper) {
            _search.setCriteria("nb_bedrooms", numberOfRoomsCriteria);

            _trackSearchEvent("announces_search_editor_set_bedrooms", _search);
        }
        // Runs even when the helper matched neither field.
        _reload();
    }

    //endregion

    //region Alert dialog observer.

    @Override
    public void onNoRegistrationIntent(AnnounceSearchFormRegisterDialogHelper helper) {
        _launchSearch();
    }

    @Override
    public void onRegistrationIntent(String registrationName, AnnounceSearchFormRegisterDialogHelper helper) {
        // Update search with registration name.

        _search.setName(registrationName);

        // Save search and launch results activity.

        _launchSearch();
        // The name is set before _launchSearch, so the saved search carries it. The event is
        // tracked after the launch.
        _trackSearchEvent("announces_search_editor_register_alert", _search);
    }

    //endregion

    //region Tracking helpers.

    @Override
    public String getPageViewKey() {
        // Attaches the universe code to the tracker as a side effect before returning the
        // page-view key.
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(_search.getUniverse()));
        return "announces_search_editor_pageview";
    }

    /**
     * Each event sends the current universe code along with its key.
     */
    private void _trackSearchEvent(String eventKey, SearchModel search) {
        getTracker().setEventData(
                "search.universe", ActivityTracker.getCodeForUniverse(search.getUniverse())
        ).trackEvent(eventKey);
    }

    //endregion

    //region Helpers.

    private void _reload() {

        // Update the universe button.

        _universeHelper.update(_search.getUniverse());

        // Update criterias.

        _localitiesHelper.update(_search.getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class), _search.getUniverse());
        // Each key read here must match the one written by the corresponding change callback, or
        // an edit will not show after reload. Each helper also receives the universe.
        _propertyTypesHelper.update(_search.getClassedCriteria("property_type", PropertyTypesCriteriaModel.class), _search.getUniverse());
        _priceHelper.update(_search.getClassedCriteria("price", PriceCriteriaModel.class), _search.getUniverse());
        _areaHelper.update(_search.getClassedCriteria("area", AreaCriteriaModel.class), _search.getUniverse());
        _numberOfRoomsHelper.update(_search.getClassedCriteria("nb_rooms", NumberOfRoomsCriteriaModel.class), _search.getUniverse());
        _numberOfBedroomsHelper.update(_search.getClassedCriteria("nb_bedrooms", NumberOfRoomsCriteriaModel.class), _search.getUniverse());
    }

    /**
     * Saving happens before the results activity starts, so the stored search includes the latest
     * criteria and any name just entered.
     */
    private void _launchSearch() {

        // Save search.

        SearchesPreferences.instance(this).save(_search);

        // Start results activity.

        startActivity(AnnounceSearchResultsActivity.createIntent(_search, this));
    }

    //endregion

}
