package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.price;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.formatting.F;

/**
 * Helper component for managing edition of PriceCriteriaModel
 * (ties together a button and the actions forwarded to an activity host) 
 */
public class PriceCriteriaHelper implements View.OnClickListener {

    // Public accessors
    
    public interface Observer {
        void onPriceCriteriaEdit(PriceCriteriaHelper helper);        
        void onPriceCriteriaChange(PriceCriteriaModel priceCriteria, PriceCriteriaHelper helper);
    }
    
    /**
     * request is the code used with startActivityForResult. The host must pass its results to
     * onActivityResult for that code to be recognised.
     */
    public PriceCriteriaHelper(Observer observer, AppActivity activity, 
            Button priceButton, int request) {
        _observer = observer;
        _activity = activity;
        _priceButton = priceButton;
        _requestCode = request;
        // Set up UI
        _priceButton.setOnClickListener(this);
    }

    /**
     * Call this before the button can be clicked. Until then, onClick sends 0 for both bounds and
     * a null universe.
     */
    public void update(PriceCriteriaModel priceCriteria, UniverseModel universe) {
        _priceCriteria = priceCriteria;
        _priceButton.setText(F.format(priceCriteria, "PriceDef", _activity));
        _universe = universe;
    }
    
    public void hide() {
        _priceButton.setVisibility(View.GONE);
    }
    
    
    //---------------------------------------------------------------------------------------------
    // View.OnClickListener implementation

    @Override
    public void onClick(View v) {
        // Start PriceCriteriaActivity with current values
        int priceMin = _priceCriteria != null ? _priceCriteria.getPriceMin() : 0;
        // When there is no model, both bounds go out as 0, which means unset.
        int priceMax = _priceCriteria != null ? _priceCriteria.getPriceMax() : 0;
        Intent intent = PriceCriteriaActivity.createIntent(priceMin, priceMax, _universe, _activity);
        _activity.startActivityForResult(intent, _requestCode);
        // Notify observer
        _observer.onPriceCriteriaEdit(this);
    }

    
    //---------------------------------------------------------------------------------------------
    // ActivityResult processing
    
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only when the result belongs to this helper, so the host knows it was
        // consumed.
        boolean handled = false;
        // Check result for the price chooser
        if (requestCode == _requestCode && data != null) {
            // Get new price
            int priceMin = PriceCriteriaActivity.getPriceMinFromIntent(data);
            int priceMax = PriceCriteriaActivity.getPriceMaxFromIntent(data);
            // Swap values when min exceeds max,
            // we really don't want corrupted values in the model
            PriceCriteriaModel newPrice;
            // Values are swapped only when max is set. Min 500 with max 200 becomes 200..500. Min
            // 500 with max 0 stays as 500 with no upper bound.
            if (priceMax > 0 && priceMin > priceMax) {
                newPrice = new PriceCriteriaModel(priceMax, priceMin);
            }
            else {
                newPrice = new PriceCriteriaModel(priceMin, priceMax);
            }
            // Notify observer
            _observer.onPriceCriteriaChange(newPrice, this);
            handled = true;
        }
        return handled;
    }


    //---------------------------------------------------------------------------------------------
    // private data

    // Controller data
    
    private final Observer _observer;
    private final AppActivity _activity;
    private final Button _priceButton;
    private final int _requestCode;
    
    // Model and view data
    
    private PriceCriteriaModel _priceCriteria;
    private UniverseModel _universe;
}
