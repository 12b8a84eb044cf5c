package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.Set;

/**
 * Value object holding information about a property types choice
 * which can contain multiple property types
 */
public class PropertyTypesChoice {

    // Public accessors

    public PropertyTypesChoice(String title, Set<PropertyTypeValue> propertyTypes) {
        _title = title;
        // The set is wrapped, not copied. Callers cannot modify it through getPropertyTypes, but
        // later changes to the passed set still show through.
        _propertyTypes = Collections.unmodifiableSet(propertyTypes);
    }

    public String getTitle() {
        return _title;
    }

    public Set<PropertyTypeValue> getPropertyTypes() {
        return _propertyTypes;
    }

    //---------------------------------------------------------------------------------------------
    // Data

    private final String _title;
    private final Set<PropertyTypeValue> _propertyTypes;
}
