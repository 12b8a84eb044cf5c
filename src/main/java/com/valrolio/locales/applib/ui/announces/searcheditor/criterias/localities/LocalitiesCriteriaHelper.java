/*
 * Binds a button that shows the current localities criteria and opens LocalitiesCriteriaActivity,
 * then builds a LocalitiesCriteriaModel from its result for an Observer. update supplies the
 * criteria, the button label and the universe. Without update, a click sends a null list, which
 * createIntent turns into an empty one, and range 0. The host must forward onActivityResult here,
 * and true means this helper handled the call.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.localities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.formatting.F;

import java.util.List;

public class LocalitiesCriteriaHelper implements View.OnClickListener {
    
    private final Observer                      _observer;
    
    private final AppActivity                   _activity;
    private final Button                        _localitiesButton;
    private final int                           _requestCode;
    
    private LocalitiesCriteriaModel             _localitiesCriteria;
    private UniverseModel                       _universe;
    
    public LocalitiesCriteriaHelper(Observer observer, AppActivity activity, Button localitiesButton, int requestCode) {
        _observer           = observer;
        _activity           = activity;
        _localitiesButton   = localitiesButton;
        _requestCode        = requestCode;
        
        _localitiesButton.setOnClickListener(this);
    }
    
    public void update(LocalitiesCriteriaModel localitiesCriteria, UniverseModel universe) {
        _localitiesCriteria = localitiesCriteria;
        _localitiesButton.setText(F.format(localitiesCriteria, _activity));
        _universe = universe;
    }
    
    public void hide() {
        _localitiesButton.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        // null is passed through as is, and createIntent replaces it with an empty list.
        List<LocalityModel> localities = null;
        if (_localitiesCriteria != null) {
            localities = _localitiesCriteria.getLocalities();
        }
        
        int range = 0;
        if (_localitiesCriteria != null) {
            range = _localitiesCriteria.getRange();
        }
        
        _activity.startActivityForResult(
                LocalitiesCriteriaActivity.createIntent(localities, range, _universe, _activity)
        , _requestCode);
        
        // The observer is told when editing starts, not when it ends.
        _observer.onLocalitiesCriteriaEdit(this);
    }
    
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data with this request code is handled.
        if (requestCode == _requestCode && data != null) {
            final List<LocalityModel> localities = LocalitiesCriteriaActivity.getLocalitiesFromIntent(data);
            final int                 range      = LocalitiesCriteriaActivity.getRangeFromIntent(data);
            
            // If the list is missing, this still returns true but notifies no one.
            if (localities != null) {
                // Only a single locality keeps the range. For example, one locality with range 10
                // gives a model with that locality and 10. Empty or multi-entry lists use the list
                // constructor, which takes no range.
                if (localities.size() == 1) {
                    _observer.onLocalitiesCriteriaChange(new LocalitiesCriteriaModel(localities.get(0), range), this);
                } else {
                    _observer.onLocalitiesCriteriaChange(new LocalitiesCriteriaModel(localities), this);
                }
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Implemented by the screen that owns the button, so it can react when editing starts and when
     * a new criteria value arrives.
     */
    public static interface Observer {
        
        void onLocalitiesCriteriaEdit(LocalitiesCriteriaHelper helper);
        
        void onLocalitiesCriteriaChange(LocalitiesCriteriaModel localitiesCriteria, LocalitiesCriteriaHelper helper);
        
    }

}
