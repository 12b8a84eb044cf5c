/*
 * Binds one property-types choice to a list cell: its title goes into the summary text view, and
 * the view's selected state shows whether the choice is picked. getHelper caches one helper per
 * cell view in that view's tag, so a recycled cell reuses its helper instead of looking up the
 * text view again.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import android.view.View;
import android.widget.TextView;

import com.valrolio.locales.applib.R;

/**
 * View controller for property type choice cell
 */
public class PropertyTypesChoiceViewHelper {
    
    //---------------------------------------------------------------------------------------------
    // Public accessors
    
    public static PropertyTypesChoiceViewHelper getHelper(View view) {
        PropertyTypesChoiceViewHelper helper = 
                (PropertyTypesChoiceViewHelper)view.getTag(R.id.propertytypes_item_root);
        // The first time a cell view is seen, a helper is created and stored under the
        // propertytypes_item_root tag key; later calls for the same recycled view return it
        // directly.
        if (helper == null) {
            helper = new PropertyTypesChoiceViewHelper(view);
            view.setTag(R.id.propertytypes_item_root, helper);
        }
        return helper;
    }

    public PropertyTypesChoiceViewHelper(View view) {
        _summaryView = (TextView)view.findViewById(R.id.propertytypes_item_summary);
    }
    
    public void update(PropertyTypesChoice propertyTypesChoice, boolean isSelected) {
        _summaryView.setText(propertyTypesChoice.getTitle());
        // The selected flag lets state-dependent drawables or colours on the text view show the
        // choice as picked.
        _summaryView.setSelected(isSelected);
    }
    

    //---------------------------------------------------------------------------------------------
    // Data

    private final TextView _summaryView;
}
