package com.valrolio.locales.applib.ui.districtinfo.pois.choices;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.model.districtinfo.PointOfInterestModel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * POI Choices view helper
 */
public class PointsOfInterestChoicesViewHelper implements AdapterView.OnItemClickListener {
    /**
     * ListView populated by this view helper
     */
    private final ListView _listView;
    /**
     * The adapter bound to the ListView
     */
    private final PointsOfInterestChoicesAdapter _adapter;
    /**
     * The UI callback interface
     */
    private final OnUserEventListener _listener;

    /**
     * POI Choices UI Callback Interface
     */
    public static interface OnUserEventListener {
        /**
         * Called when the choice selection changed
         * @param viewHelper the view helper whose state changed
         */
        public void onSelectionChange(PointsOfInterestChoicesViewHelper viewHelper);
    }

    /**
     * Constructor
     *
     * @param listView A ListView
     * @param listener The UI callback interface
     */
    public PointsOfInterestChoicesViewHelper(ListView listView,OnUserEventListener listener) {
        _listView=listView;
        _listener=listener;
        // The helper owns this adapter, and all selection state lives in it.
        _adapter=new PointsOfInterestChoicesAdapter(listView.getContext());
        _listView.setAdapter(_adapter);
        // This makes each row tap toggle that row's type through onItemClick.
        _listView.setOnItemClickListener(this);
    }
    /**
     * Set the point of interest choices
     * @param choices List of choices
     */
    public void updateWithChoices(List<PointsOfInterestChoice> choices) {
        _adapter.setChoices(choices);
    }
    /**
     * Create a list that contains all POI(s) represented by the selected choices
     * @return A list that contains all POI(s) represented by the selected choices
     */
    public List<PointOfInterestModel> createSelectedPOIList() {
        return _adapter.createSelectedPOIList();
    }
    /**
     * Get the selected types
     * @return The selected types
     */
    public Set<String> getSelectedTypes() {
        // This returns the adapter's live set, not a copy.
        return _adapter.getSelectedTypes();
    }
    /**
     * Manually set the selected types
     * @param types Selected types
     */
    public void setSelectedTypes(Collection<String> types) {
        _adapter.setSelectedTypes(types);
    }
    /**
     * Check if at least one choice is selected
     * @return <code>true</code> when at least one choice is selected
     */
    public boolean hasAtLeastOneSelectedChoice() {
        return _adapter.hasAtLeastOneSelectedChoice();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        // Toggle first, so the listener sees the new selection; a null listener fails only after
        // the toggle has happened.
        _adapter.switchSelectedState(position);
        _listener.onSelectionChange(this);
    }
}
