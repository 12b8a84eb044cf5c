/*
 * Holds the edited localities and the range for LocalitiesCriteriaActivity and renders each
 * locality as a list row through LocalitiesCriteriaItemViewHelper. Each mutation recomputes
 * whether a range is allowed, clears the range to 0 when it is not, and then calls
 * notifyDataSetChanged. Row events come back from the view helper with its row index and are
 * forwarded to the activity's Observer. A range change is stored here first, so getRange is
 * already current when the observer runs.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.localities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesCriteriaAdapter extends BaseAdapter implements LocalitiesCriteriaItemViewHelper.Observer {
    
    public static interface Observer {
        
        void onLocalityEditIntent(int position, LocalitiesCriteriaAdapter adapter);
        
        void onLocalityDeleteIntent(int position, LocalitiesCriteriaAdapter adapter);
        
        void onLocalityRangeChange(boolean finished, LocalitiesCriteriaAdapter adapter);
        
    }
    
    /**
     * This is the adapter's own copy. Callers only get an unmodifiable view of it.
     */
    private final List<LocalityModel>       _localities = new ArrayList<LocalityModel>();
    private final Observer                  _observer;
    private final Context                   _context;
    
    /**
     * 0 means no range, and the range is forced to 0 whenever _rangeIsAvailable is false.
     */
    private int     _range;
    private boolean _rangeIsAvailable;
    
    public LocalitiesCriteriaAdapter(Observer observer, Context context) {
        _observer   = observer;
        _context    = context;
    }
    
    public void setLocalities(List<LocalityModel> localities, int range) {
        _localities.clear();
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        _localities.addAll(localities);
        
        _range = range;
        
        _updateRangeState();
        
        notifyDataSetChanged();
    }
    
    public void add(LocalityModel locality) {
        _localities.add(locality);
        _updateRangeState();
        notifyDataSetChanged();
    }
    
    public void replace(LocalityModel locality, int position) {
        // set throws for an index outside the list. The activity checks the position before
        // calling.
        _localities.set(position, locality);
        _updateRangeState();
        notifyDataSetChanged();
    }
    
    public void delete(int position) {
        _localities.remove(position);
        _updateRangeState();
        notifyDataSetChanged();
    }
    
    public List<LocalityModel> getLocalities() {
        // A read-only view backed by the live list, so it reflects later changes. Callers copy it
        // before mutating it or putting it in a bundle.
        return Collections.unmodifiableList(_localities);
    }
    
    public int getRange() {
        return _range;
    }
    
    @Override
    public  int getCount() {
        return _localities.size();
    }
    
    @Override
    public LocalityModel getItem(int position) {
        return _localities.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when rows are deleted.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (view == null) {
            // Only rows that are not recycled are inflated. Recycled ones are rebound below.
            view = LayoutInflater.from(_context).inflate(R.layout.criteria_localities_item, null);
        }
        
        final LocalitiesCriteriaItemViewHelper viewHelper = LocalitiesCriteriaItemViewHelper.getHelper(view);
        final LocalityModel locality = _localities.get(position);
        
        // The observer and index are set on every bind because a recycled row may have shown
        // another position.
        viewHelper.setObserver(this);
        // Passing position lets getIndex later report which row raised the event.
        viewHelper.update(locality, _rangeIsAvailable, _range, position);
        
        return view;
    }

    @Override
    public void onLocalityEditIntent(LocalitiesCriteriaItemViewHelper helper) {
        _observer.onLocalityEditIntent(helper.getIndex(), this);
    }

    @Override
    public void onLocalityDeleteIntent(LocalitiesCriteriaItemViewHelper helper) {
        _observer.onLocalityDeleteIntent(helper.getIndex(), this);
    }

    @Override
    public void onLocalityRangeChange(boolean finished, LocalitiesCriteriaItemViewHelper helper) {
        // The range is stored before notifying, so the activity's _updateAddButton sees the new
        // value.
        _range = helper.getRange();
        _observer.onLocalityRangeChange(finished, this);
    }
    
    private void _updateRangeState() {
        // For example, one city-level locality allows a range. Two localities, or one locality
        // that is not city-level, do not, and the range is reset to 0.
        _rangeIsAvailable = _localities.size() == 1 && _localities.get(0).getLevel() == LocalityLevel.CityLevel;
        if (!_rangeIsAvailable) {
            _range = 0;
        }
    }

}
