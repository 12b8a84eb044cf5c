/*
 * Converts JSON read from the property-types choices file into PropertyTypesChoice objects. Each
 * object needs a "title" and an "identifiers" string array. Every identifier becomes a
 * PropertyTypeValue built with "PropertyTypeDef", and parseList keeps only the array entries that
 * parse into a choice.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.propertytypes;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper object allowing conversion of structured data read from json
 * to PropertyTypesChoice objects
 */
final public class PropertyTypesChoicesParser {

    // Public accessors

    public static PropertyTypesChoice parseChoice(JSONObject json) {
        PropertyTypesChoice result = null;
        // A null object gives a null result rather than an exception; parseList relies on this to
        // skip entries.
        if (json != null) {
            // Get json values
            String title = J.optFString(json, "title");
            JSONArray jIdentifiers = json.optJSONArray("identifiers");
            List<String> identifiers = J.deserializeStringList(jIdentifiers, null);
            // Create value object if possible
            if (title != null && identifiers != null) {
                Set<PropertyTypeValue> propertyTypes = new HashSet<PropertyTypeValue>();
                for (String identifier : identifiers) {
                    propertyTypes.add(new PropertyTypeValue(identifier, "PropertyTypeDef"));
                }
                result = new PropertyTypesChoice(title, propertyTypes);
            }
        }
        return result;
    }

    public static List<PropertyTypesChoice> parseList(JSONArray json) {
        // A null array returns null, not an empty list; a non-null array always returns a list,
        // possibly empty.
        List<PropertyTypesChoice> result = null;
        if (json != null) {
            result = new ArrayList<PropertyTypesChoice>();
            for (int ii = 0, iEnd = json.length(); ii != iEnd; ++ii) {
                // optJSONObject gives null for an element that is not an object, so that element
                // is skipped; for example, [{"title":"A","identifiers":["x"]}, 3] yields one
                // choice.
                PropertyTypesChoice propertyTypes = parseChoice(json.optJSONObject(ii));
                if (propertyTypes != null) {
                    result.add(propertyTypes);
                }
            }
        }
        return result;
    }
}
