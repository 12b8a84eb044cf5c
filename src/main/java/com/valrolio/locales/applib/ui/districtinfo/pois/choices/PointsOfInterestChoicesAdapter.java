package com.valrolio.locales.applib.ui.districtinfo.pois.choices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter that displays {@link PointsOfInterestChoice} objects within a list view
 */
public class PointsOfInterestChoicesAdapter extends BaseAdapter {

    /**
     * All the POI choices available to the user
     */
    private final List<PointsOfInterestChoice> _choices;
    /**
     * The set of POI type selected
     */
    private final Set<String> _selectedTypes;
    /**
     * The context we are working in
     */
    private final Context _context;

    /**
     * Constructor
     * @param context The context we are working in
     */
    public PointsOfInterestChoicesAdapter(Context context) {
        _choices=new ArrayList<PointsOfInterestChoice>();
        _selectedTypes=new HashSet<String>();
        _context=context;
    }
    /**
     * Set the choices
     * @param choices List of choices
     */
    public void setChoices(List<PointsOfInterestChoice> choices) {
        _choices.clear();
        // The list is copied, so later changes to the caller's list are not seen until setChoices
        // is called again.
        _choices.addAll(choices);
        notifyDataSetChanged();
    }
    /**
     * Manually set the selected types
     * @param types Selected types
     */
    public void setSelectedTypes(Collection<String> types) {
        _selectedTypes.clear();
        // Types with no matching choice are kept; createSelectedPOIList and
        // hasAtLeastOneSelectedChoice simply ignore them.
        _selectedTypes.addAll(types);
        notifyDataSetChanged();
    }
    /**
     * Switch the selected state of the choice at given position
     * @param position A position in this adapter
     */
    public void switchSelectedState(int position) {
        // Selection is keyed by type, not position, so it survives setChoices reordering or
        // replacing the choices.
        PointsOfInterestChoice choice=getItem(position);
        String type=choice.support.type;
        if (_selectedTypes.contains(type)) {
            _selectedTypes.remove(type);
        } else {
            _selectedTypes.add(type);
        }
        notifyDataSetChanged();
    }
    /**
     * Get the selected types
     * @return The selected types
     */
    public Set<String> getSelectedTypes() {
        // This returns the live set, so callers see later toggles, and their changes alter the
        // selection without refreshing the list.
        return _selectedTypes;
    }
    /**
     * Create a list that contains all POI(s) represented by the selected choices
     * @return A list that contains all POI(s) represented by the selected choices
     */
    public List<PointOfInterestModel> createSelectedPOIList() {
        // POIs come out in choice order, and every choice whose type is selected contributes, even
        // if two share a type.
        List<PointOfInterestModel> pois=new ArrayList<PointOfInterestModel>();
        for (PointsOfInterestChoice choice : _choices) {
            if (_selectedTypes.contains(choice.support.type)) {
                pois.addAll(choice.pois);
            }
        }
        return pois;
    }
    /**
     * Check if at least one choice is selected
     * @return <code>true</code> when at least one choice is selected
     */
    public boolean hasAtLeastOneSelectedChoice() {
        // This checks against the current choices rather than the set's size, so selected types
        // left over from earlier choices do not count.
        for (PointsOfInterestChoice choice : _choices) {
            if (_selectedTypes.contains(choice.support.type)) return true;
        }
        return false;
    }
    @Override
    public int getCount() {
        return _choices.size();
    }

    @Override
    public PointsOfInterestChoice getItem(int position) {
        return _choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setChoices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // was view recycled?
        View view=convertView;
        // update view with data
        PointsOfInterestChoice choice=_choices.get(position);
        boolean choiceIsSelected=_selectedTypes.contains(choice.support.type);
        // The row is inflated with a null parent, so layout params on the root of the row layout
        // are not applied.
        if (view==null) {
            // inflate widget from the adapter's context
            view=LayoutInflater.from(_context).inflate(R.layout.pois_choice_listitem,null);
        }
        // use view helper to update root view in it
        PointsOfInterestChoiceItemViewHelper.getHelper(view).update(choice,choiceIsSelected);
        return view;
    }
}
