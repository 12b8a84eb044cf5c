/*
 * Backs the choices list with two pieces of state: the ordered choices and a flat set of selected
 * PropertyTypeValues. A row is drawn as selected when every type of its choice is in that set.
 * applyChoiceAtIndex adds or removes all of a choice's types at once, so choices that share types
 * affect each other's selected state. Every mutator calls notifyDataSetChanged so the ListView
 * redraws.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for the list of selectable property types choices
 */
public class PropertyTypesCriteriaAdapter extends BaseAdapter {
    
    //---------------------------------------------------------------------------------------------
    // Public accessors
    
    public PropertyTypesCriteriaAdapter(Context context) {
        _context = context;
    }
    
    public void setPropertyTypes(List<PropertyTypesChoice> choices) {
        // The contents are replaced rather than the list object, so the field can stay final.
        _propertyTypesChoices.clear();
        _propertyTypesChoices.addAll(choices);
        notifyDataSetChanged();
    }
    
    public void setSelectedPropertyChoices(List<PropertyTypeValue> propertyTypes) {
        _selectedPropertyTypes.clear();
        // Selection is kept as types, not row positions, so it still matches after the choices
        // file changes order.
        _selectedPropertyTypes.addAll(propertyTypes);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return _propertyTypesChoices.size();
    }

    @Override
    public PropertyTypesChoice getItem(int position) {
        return _propertyTypesChoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // Create cell view
            LayoutInflater factory = LayoutInflater.from(_context);
            // A null convertView means no recycled row is available; otherwise the old row is
            // reused and only rebound below.
            rootView = factory.inflate(R.layout.criteria_propertytypes_item, null);
        }
        // Update view
        PropertyTypesChoiceViewHelper viewHelper = PropertyTypesChoiceViewHelper.getHelper(rootView);
        PropertyTypesChoice choice = _propertyTypesChoices.get(position);
        // For example, a choice {house, villa} shows as selected only when both house and villa
        // are in the set.
        viewHelper.update(choice, _selectedPropertyTypes.containsAll(choice.getPropertyTypes()));
        return rootView;
    }
    
    
    //---------------------------------------------------------------------------------------------
    // Selection

    public Set<PropertyTypeValue> getSelectedPropertyTypes() {
        // Returns the live set, not a copy; the activity copies it into an ArrayList before
        // putting it in a bundle or intent.
        return _selectedPropertyTypes;
    }
    
    public void applyChoiceAtIndex(int index) {
        PropertyTypesChoice choice = getItem(index);
        // For example, with {house} selected, tapping {house, villa} adds villa, giving {house,
        // villa}; tapping {house} next removes house, leaving {villa}, so the {house, villa} row
        // also turns unselected.
        if (_selectedPropertyTypes.containsAll(choice.getPropertyTypes())) {
            _selectedPropertyTypes.removeAll(choice.getPropertyTypes());
        }
        else {
            _selectedPropertyTypes.addAll(choice.getPropertyTypes());
        }
        notifyDataSetChanged();
    }
    
    
    //---------------------------------------------------------------------------------------------
    // Data
    
    private final Context _context;
    private final List<PropertyTypesChoice> _propertyTypesChoices = new ArrayList<PropertyTypesChoice>();
    private final Set<PropertyTypeValue> _selectedPropertyTypes = new HashSet<PropertyTypeValue>();
}
