/*
 * Describes a value whose JSON field holds a key from a fixed set, and shows that key as the title
 * mapped to it. The definition JSON's "items" object supplies the key-to-title pairs, and
 * readValue stores the raw key so that format can look up its title later.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.EnumerationValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EnumerationValueDef extends BaseValueDefinition {

	/**
	 * Key-to-title lookup used by format; it cannot be changed through this field.
	 */
	private final Map<String, String> _items;

	public EnumerationValueDef(final String identifier, final JSONObject json) throws Exception {
		super(identifier, json);
		final JSONObject itemsJSON = json.optJSONObject("items");
		final Map<String, String> items = new HashMap<String, String>();
		// Without an "items" object the map stays empty, so format returns null for every value.
		if (itemsJSON != null) {
			final Iterator<String> keyIterator = itemsJSON.keys();
			while (keyIterator.hasNext()) {
				final String valueKey = keyIterator.next();
				final String valueTitle = J.optFString(itemsJSON, valueKey);
				// Keys whose title reads as null are left out, so such values format to null.
				if (valueTitle != null) {
					items.put(valueKey, valueTitle);
				}
			}
		}
		_items = Collections.unmodifiableMap(items);
	}

	public EnumerationValueDef(final String identifier, final String title, final String shortTitle, final Map<String, String> items) {
		super(identifier, title, shortTitle);
		// This wraps the caller's map as a read-only view, so later changes the caller makes to
		// that map still show here.
		_items = Collections.unmodifiableMap(items);
	}

	@Override
	public EnumerationValue readValue(final JSONObject jsonObject, final String name) {
		final String value = J.optFString(jsonObject, name);
		return (value != null ? new EnumerationValue(value, getIdentifier()) : null);
	}

	@Override
	public String format(final Value value, final Object style) {
		String s = null;
		if (value instanceof EnumerationValue) {
			final EnumerationValue enumerationValue = (EnumerationValue) value;
			// A key missing from the map gives null here.
			s = _items.get(enumerationValue.getValue());
		}
		return s;
	}

}
