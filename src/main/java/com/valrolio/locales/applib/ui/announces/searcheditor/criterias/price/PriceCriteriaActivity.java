/*
 * Lets the user type a minimum and a maximum price as whole numbers and hands both back to the
 * calling screen as an activity result. createIntent packs the starting prices and the universe
 * into extras. onCreate restores the prices from saved state or from those extras, fills the two
 * edit fields and then registers the listeners. afterTextChanged keeps _priceMin and _priceMax in
 * step with what is typed, and tapping the confirm view returns them with RESULT_OK. Callers read
 * the result with getPriceMinFromIntent and getPriceMaxFromIntent, which use the same extra keys.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

/**
*
* AppActivity for editing a PriceCriteriaModel
*
*/

public class PriceCriteriaActivity extends AppActivity implements View.OnClickListener, TextWatcher {

    // Public accessors
    
    public static Intent createIntent(int priceMin, int priceMax, UniverseModel universe, Context context) {
        // The universe is read back with getParcelableExtra in onCreate, so it travels as a
        // Parcelable extra alongside the two int prices.
        return new Intent(context, PriceCriteriaActivity.class)
                .putExtra(_EXTRA_PRICE_MIN, priceMin)
                .putExtra(_EXTRA_PRICE_MAX, priceMax)
                .putExtra(_EXTRA_UNIVERSE, universe);
    }
    
    public static int getPriceMinFromIntent(Intent intent) {
        // A missing extra reads as 0, which this screen treats as "no bound" and shows as an empty
        // field.
        return intent.getIntExtra(_EXTRA_PRICE_MIN, 0);
    }
    
    public static int getPriceMaxFromIntent(Intent intent) {
        return intent.getIntExtra(_EXTRA_PRICE_MAX, 0);
    }

    //---------------------------------------------------------------------------------------------
    // private data

    private EditText _priceMinView;
    /**
     * The helper that launches this screen reads both prices back from the result intent that
     * onClick builds.
     */
    private EditText _priceMaxView;
    private View _confirmView;
    /**
     * Current parsed values; 0 stands for an empty or unparsable field, as produced by
     * _priceFromString.
     */
    private int _priceMin;
    private int _priceMax;
    /**
     * Kept only to tag the tracking events sent by this screen.
     */
    private UniverseModel _universe;


    //---------------------------------------------------------------------------------------------
    // AppActivity overrides 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set layout
        setAdvancedContentView(R.layout.criteria_price_page);
        // Get controls
        _priceMinView = (EditText)findViewById(R.id.price_min);
        _priceMaxView = (EditText)findViewById(R.id.price_max);
        _confirmView = findViewById(R.id.price_confirm);

        // Get universe
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);

        // Get initial values
        if (savedInstanceState != null) {
            // Saved state takes priority over the launching extras, so values typed before the
            // activity is recreated are not reset to the caller's.
            _priceMin = savedInstanceState.getInt(_SIS_PRICE_MIN);
            _priceMax = savedInstanceState.getInt(_SIS_PRICE_MAX);
        }
        else {
            // A fresh launch starts from the caller's values; for example, priceMin 0 and priceMax
            // 300 show an empty min field and "300".
            _priceMin = getIntent().getIntExtra(_EXTRA_PRICE_MIN, 0);
            _priceMax = getIntent().getIntExtra(_EXTRA_PRICE_MAX, 0);
        }
        // Set UI
        _priceMinView.setText(_stringFromPrice(_priceMin));
        _priceMaxView.setText(_stringFromPrice(_priceMax));

        _confirmView.setOnClickListener(this);
        // The text listeners are added only after the initial setText calls, so filling the fields
        // does not run afterTextChanged or send a "prices_criteria_set" event.
        _priceMinView.addTextChangedListener(this);
        _priceMaxView.addTextChangedListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current price min and max
        outState.putInt(_SIS_PRICE_MIN, _priceMin);
        outState.putInt(_SIS_PRICE_MAX, _priceMax);
    }


    //---------------------------------------------------------------------------------------------
    // View.OnClickListener implementation

    @Override
    public void onClick(View v) {
        if (v == _confirmView) {
            // Create result "intent"
            Intent resultData = new Intent(getIntent());
            resultData.putExtra(_EXTRA_PRICE_MIN, _priceMin);
            resultData.putExtra(_EXTRA_PRICE_MAX, _priceMax);
            // Send result data
            setResult(RESULT_OK, resultData);
            finish();
            // finish only asks for the activity to close and does not stop this method, so the
            // confirm event is still tracked.
            _trackUniverseEvent("prices_criteria_confirm", _universe); 
        }
    }


    //---------------------------------------------------------------------------------------------
    // TextWatcher implementation

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Store new price
        if (s == _priceMinView.getText()) {
            // Both fields share this watcher, so comparing the Editable by identity with each
            // field's text decides which bound is updated.
            _priceMin = _priceFromString(s.toString());
        }
        else if (s == _priceMaxView.getText()) {
            _priceMax = _priceFromString(s.toString());
        }
        // Runs on every edit of either field, so one "prices_criteria_set" event is sent per
        // change.
        _trackUniverseEvent("prices_criteria_set", _universe); 
    }
    
    
    //---------------------------------------------------------------------------------------------
    // Tracking

    @Override
    public String getPageViewKey() {
        // Puts the universe code into the tracker's event data before returning the page-view key.
        _setUniverseEventData(_universe);
        return "prices_criteria_pageview";
    }
    
    private void _trackUniverseEvent(String eventKey, UniverseModel universe) {
        // Set universe event data
        _setUniverseEventData(universe);
        // Track the event
        getTracker().trackEvent(eventKey);
    }
    
    private void _setUniverseEventData(UniverseModel universe) {
        // The universe code is stored under "search.universe" and is not itself an event;
        // trackEvent in _trackUniverseEvent sends it along.
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(universe));
    }

    
    //---------------------------------------------------------------------------------------------
    // private helpers

    private static String _stringFromPrice(int price) {
        // Zero is shown as an empty field rather than "0"; for example, 0 gives "" and 150 gives
        // "150".
        return price == 0 ? "" : String.valueOf(price);
    }

    private static int _priceFromString(String string) {
        int price = 0;
        try {
            // Empty text, non-digits or a number beyond the int range throw NumberFormatException
            // and leave 0; for example, "" gives 0 and "99999999999" gives 0.
            price = Integer.parseInt(string);
        }
        catch (NumberFormatException ex) {
            // nothing, price will be 0
        }
        return price;
    }

    // private keys used in Intent.extras
    private static final String _EXTRA_PRICE_MIN = "priceMin";
    /**
     * The extra keys and the saved-state keys have the same strings but are used in different
     * bundles, so they do not collide.
     */
    private static final String _EXTRA_PRICE_MAX = "priceMax";
    private static final String _EXTRA_UNIVERSE = "universe";
    
    // private keys used in savedInstanceState
    private static final String _SIS_PRICE_MIN = "priceMin";
    private static final String _SIS_PRICE_MAX = "priceMax";
    
}
