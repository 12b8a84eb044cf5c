/*
 * Edits a minimum and maximum area as whole numbers in two text fields and returns them to the
 * caller as extras on a copy of the launching intent. createIntent packs the starting bounds and a
 * universe, and onCreate takes the bounds from saved state if there is any, otherwise from those
 * extras. It then fills the fields and only afterwards attaches the shared text watcher.
 * afterTextChanged keeps the two int fields in step with the text, onSaveInstanceState persists
 * them, and the confirm click sends them back with RESULT_OK. The static getters read that result
 * on the caller's side.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.area;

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

public class AreaCriteriaActivity extends AppActivity implements View.OnClickListener, TextWatcher {
    
    /**
     * These extra keys are shared by createIntent, the static getters and the result intent, so
     * launch data and result data use the same names.
     */
    private final static String     _EXTRA_AREA_MIN = "areaMin";
    private final static String     _EXTRA_AREA_MAX = "areaMax";
    private final static String     _EXTRA_UNIVERSE = "universe";
    
    /**
     * Saved-state keys for the values being edited, so typed bounds survive activity recreation.
     */
    private final static String     _SIS_AREA_MIN   = "areaMin";
    private final static String     _SIS_AREA_MAX   = "areaMax";
    
    private EditText                _areaMinView;
    private EditText                _areaMaxView;
    
    private View                    _confirmView;
    
    /**
     * A value of 0 means no bound and is shown as an empty field.
     */
    private int                     _areaMin;
    private int                     _areaMax;
    
    private UniverseModel           _universe;
    
    public static Intent createIntent(int areaMin, int areaMax, UniverseModel universe, Context context) {
        return new Intent(context, AreaCriteriaActivity.class)
        .putExtra(_EXTRA_AREA_MIN, areaMin)
        .putExtra(_EXTRA_AREA_MAX, areaMax)
        .putExtra(_EXTRA_UNIVERSE, universe);
    }
    
    /**
     * Returns 0, meaning no bound, when the extra is absent.
     */
    public static int getAreaMinFromIntent(Intent intent) {
        return intent.getIntExtra(_EXTRA_AREA_MIN, 0);
    }
    
    public static int getAreaMaxFromIntent(Intent intent) {
        return intent.getIntExtra(_EXTRA_AREA_MAX, 0);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setAdvancedContentView(R.layout.criteria_area_page);
        
        _areaMinView    = (EditText)findViewById(R.id.area_min);
        _areaMaxView    = (EditText)findViewById(R.id.area_max);
        _confirmView    = findViewById(R.id.area_confirm);
        
        // The universe is used here only to tag tracking events.
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);
        
        // Saved state wins over the launch extras, otherwise a recreated screen would revert to
        // the starting bounds.
        if (savedInstanceState != null) {
            _areaMin = savedInstanceState.getInt(_SIS_AREA_MIN);
            _areaMax = savedInstanceState.getInt(_SIS_AREA_MAX);
        } else {
            _areaMin = getIntent().getIntExtra(_EXTRA_AREA_MIN, 0);
            _areaMax = getIntent().getIntExtra(_EXTRA_AREA_MAX, 0);
        }
        
        // A zero bound becomes empty text rather than "0".
        _areaMinView.setText(_stringFromArea(_areaMin));
        _areaMaxView.setText(_stringFromArea(_areaMax));
        
        _confirmView.setOnClickListener(this);
        
        // Listeners are attached after the initial setText calls, so filling the fields neither
        // rewrites the fields above nor sends a tracking event.
        _areaMinView.addTextChangedListener(this);
        _areaMaxView.addTextChangedListener(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt(_SIS_AREA_MIN, _areaMin);
        outState.putInt(_SIS_AREA_MAX, _areaMax);
    }
    
    @Override
    public void onClick(View view) {
        if (view == _confirmView) {
            // Copying the launching intent keeps the universe extra, and the bounds overwrite the
            // launch values under the keys the getters read.
            final Intent intent = new Intent(getIntent());
            
            intent.putExtra(_EXTRA_AREA_MIN, _areaMin);
            intent.putExtra(_EXTRA_AREA_MAX, _areaMax);
            
            setResult(RESULT_OK, intent);
            
            finish();
            
            // This still runs after finish(), which only schedules the activity to close.
            _trackUniverseEvent("areas_criteria_confirm", _universe);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so comparing by identity against each field's Editable
        // tells which bound changed.
        if (s == _areaMinView.getText()) {
            _areaMin = _areaFromString(s.toString());
        } else if (s == _areaMaxView.getText()) {
            _areaMax = _areaFromString(s.toString());
        }
        
        // Sent on every text change, so each keystroke produces one event.
        _trackUniverseEvent("areas_criteria_set", _universe);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
    @Override
    public String getPageViewKey() {
        // Sets the universe event data before handing back the page-view key, so the page view
        // carries it.
        _setUniverseEventData(_universe);
        return "areas_criteria_pageview";
    }
    
    private void _trackUniverseEvent(String eventKey, UniverseModel universe) {
        _setUniverseEventData(universe);
        getTracker().trackEvent(eventKey);
    }
    
    private void _setUniverseEventData(UniverseModel universe) {
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(universe));
    }
    
    private static String _stringFromArea(int area) {
        // For example, 0 gives "" and 45 gives "45".
        return area == 0 ? "" : String.valueOf(area);
    }
    
    /**
     * Empty text, non-digits or a number beyond int range all give 0, meaning no bound. A leading
     * minus sign parses, so "-5" gives -5.
     */
    private static int _areaFromString(String string) {
        int area = 0;
        try {
            area = Integer.parseInt(string);
        } catch (NumberFormatException ex) {
            // ignore
        }
        return area;
    }

}
