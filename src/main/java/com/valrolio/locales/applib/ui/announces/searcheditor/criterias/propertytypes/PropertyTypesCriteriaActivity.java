/*
 * Multi-select screen for property types that returns the chosen types as an activity result.
 * createIntent wraps the current list, with null becoming empty, and the universe. onCreate loads
 * the choice definitions from a raw JSON resource, falling back to no rows on any failure, then
 * seeds the adapter's selection from saved state or from the launching extra before attaching the
 * adapter. Each row tap toggles a whole choice through the adapter. Confirming returns the
 * selected set under the key that getPropertyTypesFromIntent reads, and each tap, each confirm and
 * the page view are tracked with the universe code.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * AppActivity for editing the property types criteria
 */

public class PropertyTypesCriteriaActivity extends AppActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    // Public accessors
    
    public static Intent createIntent(List<PropertyTypeValue> propertyTypes, UniverseModel universe, Context context) {
        // A null list is replaced by an empty one, so the ArrayList copy does not fail and
        // onCreate always finds the extra.
        List<PropertyTypeValue> actualPropertyTypes = U.defaultValue(propertyTypes, Collections.<PropertyTypeValue>emptyList());
        return new Intent(context, PropertyTypesCriteriaActivity.class)
                .putParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES, new ArrayList<PropertyTypeValue>(actualPropertyTypes))
                .putExtra(_EXTRA_UNIVERSE, universe);
    }
    
    public static List<PropertyTypeValue> getPropertyTypesFromIntent(Intent data) {
        // Returns null when the extra is absent; PropertyTypesCriteriaHelper treats that as an
        // unchanged criterion.
        return data.getParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES);
    }
    
    
    //---------------------------------------------------------------------------------------------
    // data
    
    private final PropertyTypesCriteriaAdapter _adapter = new PropertyTypesCriteriaAdapter(this);
    /**
     * Bound to the adapter only after both the choices and the selection have been pushed into it.
     */
    private ListView _choicesListView;
    private View _confirmView;
    /**
     * Used only to tag tracking events.
     */
    private UniverseModel _universe;
    
    
    //---------------------------------------------------------------------------------------------
    // AppActivity overrides
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout
        setAdvancedContentView(R.layout.criteria_propertytypes_page);
        // Get controls
        _choicesListView = (ListView)findViewById(R.id.propertytypes_list);
        _confirmView = findViewById(R.id.propertytypes_confirm);
        
        // Get universe
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);

        // Populate choices
        try {
            // Load json file
            String jsonChoicesString = FS.readStringFromRawResource(R.raw.li_search_propertytypes, "UTF-8", this);
            // The whole file is parsed as a top-level JSON array, which
            // PropertyTypesChoicesParser.parseList then walks.
            JSONArray jsonChoices = new JSONArray(jsonChoicesString);
            // Parse content
            List<PropertyTypesChoice> choices = PropertyTypesChoicesParser.parseList(jsonChoices);
            // Push content to adapter
            _adapter.setPropertyTypes(choices);
        }
        catch (Exception exception) {
            // Push empty data to adapter
            CLog.e("PropertyTypesChooserActivity: Could not get property types", exception);
            // Any failure, such as a resource read error or malformed JSON, leaves the list with
            // no rows instead of stopping the screen.
            _adapter.setPropertyTypes(new ArrayList<PropertyTypesChoice>());
        }
        
        // Set model data
        if (savedInstanceState != null) {
            // Saved state takes priority, so selections toggled before the activity was recreated
            // are kept instead of the caller's original list.
            _adapter.setSelectedPropertyChoices(savedInstanceState.<PropertyTypeValue>getParcelableArrayList(_SIS_PROPERTY_TYPES));
        }
        else {
            // When the screen is launched through createIntent this extra is always present, at
            // worst as an empty list.
            _adapter.setSelectedPropertyChoices(getIntent().<PropertyTypeValue>getParcelableArrayListExtra(_EXTRA_PROPERTY_TYPES));
        }

        // Set adapter 
        _choicesListView.setAdapter(_adapter);
        // Set listeners
        _choicesListView.setOnItemClickListener(this);
        // Only the confirm view sends a result; leaving the screen any other way sets no result
        // intent.
        _confirmView.setOnClickListener(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selection is copied into an ArrayList, the type the parcelable-list bundle methods
        // take, because the adapter holds it as a Set.
        super.onSaveInstanceState(outState);
        // Store currently selected property types
        outState.putParcelableArrayList(_SIS_PROPERTY_TYPES, new ArrayList<PropertyTypeValue>(_adapter.getSelectedPropertyTypes()));
    }

    
    //---------------------------------------------------------------------------------------------
    // AdapterView.OnItemClickListener implementation
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item has been selected or deselected, update adapter
        _adapter.applyChoiceAtIndex(position);
        // Sent on every toggle, whether it selects or deselects the choice.
        _trackUniverseEvent("property_types_criteria_set", _universe); 
    }

    
    //---------------------------------------------------------------------------------------------
    // View.OnClickListener implementation

    @Override
    public void onClick(View v) {
        if (v == _confirmView) {
            // Create result "intent"
            Intent resultData = new Intent(getIntent());
            // The returned order follows the adapter's HashSet iteration, not the order of the
            // choices on screen.
            resultData.putParcelableArrayListExtra(
                    _EXTRA_PROPERTY_TYPES, new ArrayList<PropertyTypeValue>(_adapter.getSelectedPropertyTypes()));
            // Send result data
            setResult(RESULT_OK, resultData);
            // finish does not end this method, so the confirm event is still tracked after it.
            finish();
            // Track universe
            _trackUniverseEvent("property_types_criteria_confirm", _universe); 
        }
    }

    
    //---------------------------------------------------------------------------------------------
    // Tracking

    @Override
    public String getPageViewKey() {
        // Puts the universe code into the tracker's event data before returning the page-view key.
        _setUniverseEventData(_universe);
        return "property_types_criteria_pageview";
    }
    
    private void _trackUniverseEvent(String eventKey, UniverseModel universe) {
        // Set universe event data
        _setUniverseEventData(universe);
        // Track the event
        getTracker().trackEvent(eventKey);
    }
    
    private void _setUniverseEventData(UniverseModel universe) {
        // Stores the universe code under "search.universe" for the event tracked next.
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(universe));
    }
    
    
    //---------------------------------------------------------------------------------------------
    // private keys used in Intent.extras
    private static final String _EXTRA_PROPERTY_TYPES = "propertyTypes";
    /**
     * The extra and saved-state keys share the string "propertyTypes" but are used in different
     * bundles.
     */
    private static final String _EXTRA_UNIVERSE = "universe";
    
    // private keys used in savedInstanceState
    private static final String _SIS_PROPERTY_TYPES = "propertyTypes";

}
