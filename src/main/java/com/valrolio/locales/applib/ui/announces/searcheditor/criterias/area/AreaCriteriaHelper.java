/*
 * Binds a button that shows the current area criteria and opens AreaCriteriaActivity for editing,
 * then turns the editor's result into a new AreaCriteriaModel for an Observer. update sets the
 * criteria, the button label and the universe. Before update runs, a click launches with both
 * bounds 0 and a null universe. The host activity must forward its onActivityResult calls here,
 * and the returned boolean tells whether this helper handled the call.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.area;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class AreaCriteriaHelper implements View.OnClickListener {
    
    private final Observer          _observer;
    
    private final AppActivity       _activity;
    private final Button            _areaButton;
    private final int               _requestCode;
    
    private AreaCriteriaModel       _areaCriteria;
    private UniverseModel           _universe;
    
    public AreaCriteriaHelper(Observer observer, AppActivity activity, Button areaButton, int requestCode) {
        _observer       = observer;
        _activity       = activity;
        _areaButton     = areaButton;
        _requestCode    = requestCode;
        
        _areaButton.setOnClickListener(this);
    }
    
    public void update(AreaCriteriaModel areaCriteria, UniverseModel universe) {
        _areaCriteria = areaCriteria;
        _areaButton.setText(F.format(areaCriteria, "AreaDef", _activity));
        _universe = universe;
    }
    
    public void hide() {
        _areaButton.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        int areaMin = 0;
        // With no criteria set, both bounds stay 0, which the editor shows as empty fields.
        if (_areaCriteria != null) {
            areaMin = _areaCriteria.getAreaMin();
        }
        
        int areaMax = 0;
        if (_areaCriteria != null) {
            areaMax = _areaCriteria.getAreaMax();
        }
        
        _activity.startActivityForResult(
                AreaCriteriaActivity.createIntent(areaMin, areaMax, _universe, _activity),
                _requestCode);
        
        // The observer is told when editing starts, before any result exists.
        _observer.onAreaCriteriaEdit(this);
    }
    
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data with this request code produces a change.
        if (requestCode == _requestCode && data != null) {
            final int areaMin = AreaCriteriaActivity.getAreaMinFromIntent(data);
            final int areaMax = AreaCriteriaActivity.getAreaMaxFromIntent(data);
            
            // Swaps inverted bounds only when a maximum is set. For example, min 80 and max 50
            // become the model (50, 80), while min 80 and max 0 stay as they are because 0 means
            // no upper bound.
            if (areaMax > 0 && areaMin > areaMax) {
                _observer.onAreaCriteriaChange(new AreaCriteriaModel(areaMax, areaMin), this);
            } else {
                _observer.onAreaCriteriaChange(new AreaCriteriaModel(areaMin, areaMax), this);
            }
            
            // Reports the result as consumed whenever the request code matches and data is
            // present.
            return true;
        } else {
            return false;
        }
    }
    
    public static interface Observer {
        
        void onAreaCriteriaEdit(AreaCriteriaHelper helper);
        
        void onAreaCriteriaChange(AreaCriteriaModel area, AreaCriteriaHelper helper);
        
    }

}
