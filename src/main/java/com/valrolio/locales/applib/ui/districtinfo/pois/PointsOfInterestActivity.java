/*
 * Lets the user pick point-of-interest types and see the chosen points on a map, with a two-child
 * ViewSwitcher flipping between the choices list and the map. onCreate groups the intent's POIs
 * into choices by type and restores the selected types from private shared preferences. It then
 * shows the child at index 1 only when something is selected. onStop saves the selection and
 * onRestart reads it back. The choices helper owns the selection, and the map helper receives the
 * selected POIs each time the user moves to the map. User actions go to the activity tracker,
 * tagged with the announce's universe when an announce is present.
 */
package com.valrolio.locales.applib.ui.districtinfo.pois;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.talrirex.mobile.misc.U;
import com.google.android.maps.MapView;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.extra.PointOfInterest;
import com.valrolio.locales.applib.data.extra.PointsOfInterestSupport;
import com.valrolio.locales.applib.ui.common.AppMapActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.districtinfo.pois.choices.PointsOfInterestChoice;
import com.valrolio.locales.applib.ui.districtinfo.pois.choices.PointsOfInterestChoicesViewHelper;
import com.valrolio.locales.applib.ui.districtinfo.pois.map.PointsOfInterestsMapViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PointsOfInterest activity, composed of two "views":
 * <ul>
 * <li>A {@link PointsOfInterestChoicesViewHelper selector} of types of points of interest;
 * <li>A {@link PointsOfInterestsMapViewHelper map} to visualize the selected points of interest.
 * </ul>
 */
public class PointsOfInterestActivity extends AppMapActivity
        implements View.OnClickListener, PointsOfInterestChoicesViewHelper.OnUserEventListener,
        PointsOfInterestsMapViewHelper.OnUserEventListener {

    // INTENT
    public static Intent createIntent(List<PointOfInterestModel> pointOfInterestList,
            AnnounceModel announce, Context context) {
        // putParcelableArrayListExtra needs an ArrayList, hence the copy of whatever List is
        // passed in.
        return new Intent(context, PointsOfInterestActivity.class)
                .putParcelableArrayListExtra(_EXTRA_POIS, new ArrayList<PointOfInterestModel>(pointOfInterestList))
                .putExtra(_EXTRA_ANNOUNCE, announce);
    }

    // Relative to the Activity itself
    private static final String _EXTRA_POIS = "pois";
    private static final String _EXTRA_ANNOUNCE = "announce";

    // SETTINGS
    private static final String _PREFS_SELECTED_TYPES_SEPARATOR = ",";
    /**
     * Name of the shared-preferences file; the key inside it has the same text.
     */
    private static final String _PREFS_SELECTED_TYPES = "selectedPointsOfInterestTypes";
    private static final String _PREFS_SELECTED_TYPES_KEY = "selectedPointsOfInterestTypes";

    // STATE
    private AnnounceModel _announce;

    // WIDGETS
    private PointsOfInterestChoicesViewHelper _choicesHelper;
    private ViewSwitcher _switcher;
    private View _switchToMapView;
    private View _switchToChoicesView;
    private PointsOfInterestsMapViewHelper _mapHelper;

    // LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAdvancedContentView(R.layout.pois_page);
        _choicesHelper = new PointsOfInterestChoicesViewHelper(
                (ListView) findViewById(R.id.pois_choices), this);
        _switcher = (ViewSwitcher) findViewById(R.id.pois_switcher);
        _switchToChoicesView = findViewById(R.id.pois_to_choice);
        _switchToMapView = findViewById(R.id.pois_to_map);

        ViewGroup mapContainer = (ViewGroup) findViewById(R.id.pois_map_container);
        // The MapView is created in code because its constructor takes the map API key from the
        // application config; it is made clickable so it receives touch input.
        MapView mapView = new MapView(this, LocaleApplication.getConfig().getMapAPIKey());
        mapView.setClickable(true);
        mapContainer.addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _mapHelper = new PointsOfInterestsMapViewHelper(mapView, this);

        _switchToChoicesView.setOnClickListener(this);
        _switchToMapView.setOnClickListener(this);

        _announce = (AnnounceModel) getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);

        List<PointOfInterestModel> pointOfInterestList = getIntent().getParcelableArrayListExtra(_EXTRA_POIS);
        // Choices are built first, then the stored selection is applied to them.
        _updateWithPOIs(pointOfInterestList);

        Set<String> selectedTypes = _loadSelectedTypes();
        _choicesHelper.setSelectedTypes(selectedTypes);
        _updateSwitchToMapViewState();

        if (savedInstanceState == null) {
            boolean hasAtLeastOneSelectedChoice = _choicesHelper.hasAtLeastOneSelectedChoice();
            // Flips at most once, so that child 1 is displayed exactly when a type is selected.
            // For example, a selection with child 0 showing triggers showNext, while no selection
            // with child 0 showing leaves it alone. This runs only on first creation, not when the
            // activity is re-created from saved state.
            if (hasAtLeastOneSelectedChoice != (1 == _switcher.getDisplayedChild())) {
                _switcher.showNext();
            }
        }

        // Gives the map the current selection even when the map is already the displayed child.
        _updateMapPOIs();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads back the selection onStop stored and re-syncs the map button's enabled state with
        // it.
        Set<String> selectedTypes = _loadSelectedTypes();
        _choicesHelper.setSelectedTypes(selectedTypes);
        _updateSwitchToMapViewState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persisted on every stop, so the selection carries over to later instances of this
        // activity.
        Set<String> selectedTypes = _choicesHelper.getSelectedTypes();
        _saveSelectedTypes(selectedTypes);
    }

    @Override
    public void onClick(View v) {
        // Each button flips the two-child switcher with showNext, so each press toggles to the
        // other child; slide-right animations go to the choices and slide-left animations go to
        // the map.
        if (v == _switchToChoicesView) {
            _switcher.setInAnimation(this, R.anim.slide_right_in);
            _switcher.setOutAnimation(this, R.anim.slide_right_out);
            _switcher.showNext();
            _trackEvent("pois_show_choices", _announce);
        } else if (v == _switchToMapView) {
            // Refreshing before the flip puts the current selection on the map as it slides in.
            _updateMapPOIs();
            _switcher.setInAnimation(this, R.anim.slide_left_in);
            _switcher.setOutAnimation(this, R.anim.slide_left_out);
            _switcher.showNext();
            _trackEvent("pois_show_map", _announce);
        }
    }

    // USER EVENTS
    @Override
    public void onSelectionChange(PointsOfInterestChoicesViewHelper helper) {
        // Keeps the map button enabled only while at least one type is selected.
        _updateSwitchToMapViewState();
        _trackEvent("pois_choices_select", _announce);
    }

    // USER EVENTS
    @Override
    public void onSelectedPOIOnMap(PointOfInterestModel poi, PointsOfInterestsMapViewHelper helper) {
        _trackEvent("pois_map_show_poi", _announce);
    }

    // TRACKING
    @Override
    public String getPageViewKey() {
        _setAnnounceEventData(_announce);
        return "pois_pageview";
    }

    private void _trackEvent(String eventKey, AnnounceModel announce) {
        _setAnnounceEventData(announce);
        getTracker().trackEvent(eventKey);
    }

    private void _setAnnounceEventData(AnnounceModel announce) {
        // Without an announce, the universe event data is simply not set.
        if (announce != null) {
            getTracker().setEventData("announce.universe",
                    ActivityTracker.getCodeForUniverse(announce.getUniverse()));
        }
    }

    // UPDATES / REFRESH
    private void _updateSwitchToMapViewState() {
        _switchToMapView.setEnabled(_choicesHelper.hasAtLeastOneSelectedChoice());
    }

    /**
     * Groups the POIs by type, then walks PointOfInterest.SUPPORTED_POIS in order. A typed support
     * takes its group and removes it, while a support with a null type gathers every group not yet
     * taken and clears the map. Example: POIs of types school, bus and x with supports [school,
     * null, bus] give a school choice and an other choice holding bus and x; the bus support then
     * finds nothing. Leftover types with no null-type support are dropped, and choice order
     * follows SUPPORTED_POIS.
     */
    private void _updateWithPOIs(List<PointOfInterestModel> pois) {
        Map<String, List<PointOfInterestModel>> poisByPOIsTypes =
                new HashMap<String, List<PointOfInterestModel>>();
        for (PointOfInterestModel poi : pois) {
            if (poi.getType() != null) { // ignore info without type
                List<PointOfInterestModel> typedPOIs = poisByPOIsTypes.get(poi.getType());
                if (typedPOIs == null) {
                    typedPOIs = new ArrayList<PointOfInterestModel>();
                    poisByPOIsTypes.put(poi.getType(), typedPOIs);
                }
                typedPOIs.add(poi);
            }
        }

        List<PointsOfInterestChoice> choices = new ArrayList<PointsOfInterestChoice>();
        for (PointsOfInterestSupport poiSupport : PointOfInterest.SUPPORTED_POIS) {
            if (poiSupport.type != null) { // typed POIs
                List<PointOfInterestModel> typedPOIs = poisByPOIsTypes.get(poiSupport.type);
                if (typedPOIs != null) { // ignore types without POIs
                    choices.add(new PointsOfInterestChoice(poiSupport, typedPOIs));
                    poisByPOIsTypes.remove(poiSupport.type);
                }
            } else { // all remaining POIs
                List<PointOfInterestModel> otherPOIs = new ArrayList<PointOfInterestModel>();
                // HashMap iteration order is unspecified, so the order of POIs in this combined
                // list is unspecified too.
                for (List<PointOfInterestModel> typedPOIs : poisByPOIsTypes.values()) {
                    otherPOIs.addAll(typedPOIs);
                }
                if (otherPOIs.size() > 0) {
                    choices.add(new PointsOfInterestChoice(poiSupport, otherPOIs));
                    poisByPOIsTypes.clear(); // in case not the last choice...
                }
            }
        }
        _choicesHelper.updateWithChoices(choices);
    }

    private void _updateMapPOIs() {
        List<PointOfInterestModel> selectedPOIs = _choicesHelper.createSelectedPOIList();
        _mapHelper.setPOIs(selectedPOIs);
    }

    // SETTINGS
    private void _saveSelectedTypes(Set<String> selectedTypes) {
        // The set is joined with the separator and read back by splitting on the same separator in
        // _loadSelectedTypes.
        String[] selectedTypesArray = selectedTypes.toArray(new String[selectedTypes.size()]);
        String serializedSelectedTypes = U.formatStrings(_PREFS_SELECTED_TYPES_SEPARATOR,
                selectedTypesArray);
        // commit writes synchronously, so the selection is stored before onStop returns.
        _preferencesForSelectedTypes().edit()
                .putString(_PREFS_SELECTED_TYPES_KEY, serializedSelectedTypes)
                .commit();
    }

    private Set<String> _loadSelectedTypes() {
        String serializedSelectedTypes =
                _preferencesForSelectedTypes().getString(_PREFS_SELECTED_TYPES_KEY, "");
        // Duplicates in the stored string collapse into one entry in the HashSet.
        Set<String> selectedTypes = new HashSet<String>();
        for (String type : serializedSelectedTypes.split(_PREFS_SELECTED_TYPES_SEPARATOR)) {
            selectedTypes.add(type);
        }
        return selectedTypes;
    }

    private SharedPreferences _preferencesForSelectedTypes() {
        // MODE_PRIVATE makes the preferences file accessible only to this app.
        return getSharedPreferences(_PREFS_SELECTED_TYPES, MODE_PRIVATE);
    }

}
