/*
 * Lets the user pick up to three localities, plus a range in some cases, and returns them on a
 * copy of the launching intent. The list and range live in LocalitiesCriteriaAdapter, which
 * onCreate fills from saved state or launch extras and which is copied back out on save and on
 * confirm. Adding and editing each open LocalitySearchActivity under the request codes
 * R.id.localities_add and R.id.locality_item_edit. onActivityResult then adds or replaces the
 * locality in the adapter. Edit, delete and range events reach this activity through the adapter's
 * Observer callbacks, and _updateAddButton refreshes the add button after each change to the count
 * or range.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.localities.LocalitySearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesCriteriaActivity extends AppActivity implements View.OnClickListener, LocalitiesCriteriaAdapter.Observer {
    
    // Maximum number of localities that can be selected
    private static final int _LOCALITIES_MAX             = 3;
    
    private static final String _SIS_LOCALITIES          = "localities";
    private static final String _SIS_RANGE               = "range";
    
    private static final String _EXTRA_LOCALITIES        = "localities";
    private static final String _EXTRA_RANGE             = "range";
    private static final String _EXTRA_UNIVERSE          = "universe";
    
    /**
     * The index of the row being edited is put on the search intent and read back from the result
     * data. If the returned data lacks it, the default -1 makes the edit be ignored.
     */
    private static final String _SUB_EXTRA_POSITION      = "position";
    
    /**
     * Built at field initialisation with this activity as both observer and context. The context
     * is used only when rows are inflated, which happens after onCreate.
     */
    private final LocalitiesCriteriaAdapter _localitiesAdapter      = new LocalitiesCriteriaAdapter(this, this);
    
    private Button  _addButton;
    private Button  _confirmButton;
    private ListView _listView;
    
    private UniverseModel       _universe;
    
    public static Intent createIntent(List<LocalityModel> localities, int range, UniverseModel universe, Context context) {
        // A null list becomes empty. It is copied into an ArrayList because
        // putParcelableArrayListExtra takes that type.
        localities = U.defaultValue(localities, Collections.<LocalityModel>emptyList());
        return new Intent(context, LocalitiesCriteriaActivity.class)
                .putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<LocalityModel>(localities))
                .putExtra(_EXTRA_RANGE, range)
                .putExtra(_EXTRA_UNIVERSE, universe);
    }
    
    /**
     * Can return null when the extra is absent. LocalitiesCriteriaHelper checks for that.
     */
    public static List<LocalityModel> getLocalitiesFromIntent(Intent intent) {
        return intent.getParcelableArrayListExtra(_EXTRA_LOCALITIES);
    }
    
    public static int getRangeFromIntent(Intent intent) {
        return intent.getIntExtra(_EXTRA_RANGE, 0);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setAdvancedContentView(R.layout.criteria_localities_page);
        
        _addButton      = (Button)findViewById(R.id.localities_add);
        _listView       = (ListView)findViewById(R.id.localities_list);
        _confirmButton  = (Button)findViewById(R.id.localities_confirm);
        
        List<LocalityModel> localities;
        int range;
        
        if (savedInstanceState != null) {
            localities  = savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES);
            range       = savedInstanceState.getInt(_SIS_RANGE);
        } else {
            localities  = getIntent().getParcelableArrayListExtra(_EXTRA_LOCALITIES);
            range       = getIntent().getIntExtra(_EXTRA_RANGE, 0);
        }
        
        // Guards against a missing extra or saved list, so the adapter always gets a list.
        if (localities == null) {
            localities = Collections.emptyList();
        }
        
        // setLocalities may clear the range to 0 unless the list holds exactly one city-level
        // locality.
        _localitiesAdapter.setLocalities(localities, range);
        
        // The universe always comes from the intent, which is still available after recreation, so
        // it is not kept in saved state.
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);
        
        _listView.setAdapter(_localitiesAdapter);
        
        _addButton.setOnClickListener(this);
        _confirmButton.setOnClickListener(this);
        
        // Must run after the adapter is filled, because visibility and enabled state depend on its
        // count and range.
        _updateAddButton();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // getLocalities returns an unmodifiable view, so it is copied into an ArrayList for the
        // bundle.
        outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
        outState.putInt(_SIS_RANGE, _localitiesAdapter.getRange());
    }
    
    @Override
    public void onClick(View v) {
        if (v == _addButton) {
            // Checks the limit again even though _updateAddButton hides the button at three
            // localities.
            if (_localitiesAdapter.getCount() < _LOCALITIES_MAX) {
                // A null first argument means no locality is being edited, and the whole current
                // list is passed in the place where the edit path passes bannedLocalities.
                startActivityForResult(LocalitySearchActivity.createIntent(
                        null,
                        _localitiesAdapter.getLocalities(),
                        _universe,
                        ActivityTracker.getCodeForUniverse(_universe),
                        this), R.id.localities_add);
                
                _trackEvent("localities_criteria_new_locality", _universe);
            }
        }
        
        else if (v == _confirmButton) {
            // Copying the launching intent keeps the universe extra in the result.
            final Intent intent = new Intent(getIntent());
            
            intent.putParcelableArrayListExtra(_EXTRA_LOCALITIES, new ArrayList<>(_localitiesAdapter.getLocalities()));
            intent.putExtra(_EXTRA_RANGE, _localitiesAdapter.getRange());
            
            setResult(RESULT_OK, intent);
            
            finish();
            
            _trackEvent("localities_criteria_confirm", _universe);
        }
    }
    
    @Override
    public void onLocalityEditIntent(int position, LocalitiesCriteriaAdapter adapter) {
        final LocalityModel locality = _localitiesAdapter.getItem(position);
        
        // The copy is needed because getLocalities is read-only. remove(int) drops the edited
        // entry by index, so for [A, B, C] editing position 1 gives [A, C].
        final List<LocalityModel> bannedLocalities = new ArrayList<>(_localitiesAdapter.getLocalities());
        
        bannedLocalities.remove(position);
        
        startActivityForResult(LocalitySearchActivity.createIntent(
                locality, 
                bannedLocalities,
                _universe,
                ActivityTracker.getCodeForUniverse(_universe),
                this)
        .putExtra(_SUB_EXTRA_POSITION, position), R.id.locality_item_edit);
        
        _trackEvent("localities_criteria_edit_locality", _universe);
    }
    
    @Override
    public void onLocalityDeleteIntent(int position, LocalitiesCriteriaAdapter adapter) {
        // Deleting can leave a single city-level locality or none, so the adapter recomputes range
        // availability and the button is refreshed.
        _localitiesAdapter.delete(position);
        
        _updateAddButton();
        
        _trackEvent("localities_criteria_delete_locality", _universe);
    }

    @Override
    public void onLocalityRangeChange(boolean finished, LocalitiesCriteriaAdapter adapter) {
        // The add button is enabled only while the range is 0, so every range change can toggle
        // it.
        _updateAddButton();
        
        if (finished) {
            _trackEvent("localities_criteria_set_locality_range", _universe);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A non-null locality in the data is enough to add it.
        if (requestCode == R.id.localities_add) {
            if (data != null) {
                final LocalityModel locality = LocalitySearchActivity.getLocalityFromIntent(data);
                if (locality != null) {
                    _localitiesAdapter.add(locality);
                    
                    _updateAddButton();
                    
                    _trackEvent("localities_criteria_add_locality", _universe);
                }
            }
        } else {
            if (requestCode == R.id.locality_item_edit) {
                if (data != null) {
                    final LocalityModel locality = LocalitySearchActivity.getLocalityFromIntent(data);
                    final int position            = data.getIntExtra(_SUB_EXTRA_POSITION, -1);
                    
                    // Checks the position against the current count before replace, which would
                    // throw for an index outside the list.
                    if (locality != null && position >= 0 && position < _localitiesAdapter.getCount()) {
                        _localitiesAdapter.replace(locality, position);
                        
                        _trackEvent("localities_criteria_set_locality", _universe);
                    }
                }
            } else {
                // Any other request code goes to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public String getPageViewKey() {
        // Tags the page view with the universe code before returning its key.
        getTracker().setEventData("universe", ActivityTracker.getCodeForUniverse(_universe));
        return "localities_criteria_pageview";
    }
    
    private void _trackEvent(String eventKey, UniverseModel universe) {
        getTracker().setEventData("universe", ActivityTracker.getCodeForUniverse(universe)).trackEvent(eventKey);
    }
    
    private void _updateAddButton() {
        // INVISIBLE keeps the button's layout space. It is enabled only with no range, so one city
        // with range 10 shows the button but disables it.
        _addButton.setVisibility(_localitiesAdapter.getCount() < _LOCALITIES_MAX ? View.VISIBLE : View.INVISIBLE);
        _addButton.setEnabled(_localitiesAdapter.getRange() == 0);
    }

}
