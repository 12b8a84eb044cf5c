/*
 * Connects a search-editor button to PropertyTypesCriteriaActivity and reports edits to an
 * observer. update stores the current criterion and universe and relabels the button. A click
 * launches the activity with the current types under this helper's request code and then tells the
 * observer editing started. The host must forward its onActivityResult here: a matching request
 * code with data builds a new PropertyTypesCriteriaModel and passes it to the observer. Before the
 * first update, a click passes a null universe and no types.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.formatting.F;

import java.util.List;

/**
 * Helper component for managing edition of PropertyTypesCriteriaModel 
 * (ties together a button and the actions forwarded to an activity host) 
 */
public class PropertyTypesCriteriaHelper implements View.OnClickListener {

    // Public accessors
    
    public interface Observer {
        /**
         * Called right after the chooser activity has been launched.
         */
        void onPropertyTypesCriteriaEdit(PropertyTypesCriteriaHelper helper);        
        /**
         * Receives a newly built model; the helper does not store it, so the host has to call
         * update for the button to reflect it.
         */
        void onPropertyTypesCriteriaChange(PropertyTypesCriteriaModel propertyTypesCriteria, 
                PropertyTypesCriteriaHelper helper);
    }

    /**
     * requestCode must differ from other request codes the host uses, since onActivityResult
     * matches on it alone.
     */
    public PropertyTypesCriteriaHelper(Observer observer, AppActivity activity, Button propertyTypesButton, int requestCode) {
        _observer = observer;
        _activity = activity;
        _propertyTypesButton = propertyTypesButton;
        _requestCode = requestCode;
        // Set up UI
        _propertyTypesButton.setOnClickListener(this);
    }

    /**
     * F.format builds the button label from the criterion.
     */
    public void update(PropertyTypesCriteriaModel propertyTypesCriteria, UniverseModel universe) {
        _propertyTypesCriteria = propertyTypesCriteria;
        // Update button text
        _propertyTypesButton.setText(F.format(propertyTypesCriteria, _activity));
        _universe = universe;
    }
    
    
    public void hide() {
        // GONE also removes the button from layout, so the surrounding views close the gap.
        _propertyTypesButton.setVisibility(View.GONE);
    }
    
    
    //---------------------------------------------------------------------------------------------
    // View.OnClickListener implementation

    @Override
    public void onClick(View v) {
        // A null criterion passes null, which createIntent turns into an empty list.
        List<PropertyTypeValue> propertyTypes = _propertyTypesCriteria != null ? _propertyTypesCriteria.getPropertyTypes() : null; 
        _activity.startActivityForResult(
                PropertyTypesCriteriaActivity.createIntent(propertyTypes, _universe, _activity), 
                _requestCode);
        // The observer is told after startActivityForResult has been called.
        _observer.onPropertyTypesCriteriaEdit(this);
    }

    
    //---------------------------------------------------------------------------------------------
    // ActivityResult processing
    
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined; the null-data check is what skips a screen left without
        // confirming, because then no result intent is set.
        boolean handled = false;
        // Check result for the property types chooser
        if (requestCode == _requestCode && data != null) {
            // Get new property types
            List<PropertyTypeValue> propertyTypes = PropertyTypesCriteriaActivity.getPropertyTypesFromIntent(data);
            // A missing list means the criterion was not changed, so the observer is not told, but
            // the result still counts as handled.
            if (propertyTypes != null) {
                // Notify observer
                PropertyTypesCriteriaModel newPropertyCriteria = new PropertyTypesCriteriaModel(propertyTypes);
                // The model is built from the returned list as is, with no merging with the
                // previous criterion.
                _observer.onPropertyTypesCriteriaChange(newPropertyCriteria, this);
            }
            // else: the criteria has not been modified
            handled = true;
        }
        return handled;
    }


    //---------------------------------------------------------------------------------------------
    // private data

    // Controller data
    
    private final Observer _observer;
    private final AppActivity _activity;
    private final Button _propertyTypesButton;
    private final int _requestCode;
    
    // Model and view data
    
    private PropertyTypesCriteriaModel _propertyTypesCriteria; 
    /**
     * Passed to the chooser activity so its tracking events carry the universe code.
     */
    private UniverseModel _universe;
}
