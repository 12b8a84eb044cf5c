/*
 * Maps type identifiers to singular and plural display names. The names come either from a
 * supplied map or from JSON "items", plus an optional "defaultItem". readValue wraps a string
 * field in a PropertyTypeValue without checking it against the map. format later looks the
 * identifier up, falls back to the default item, and returns the plural or singular name according
 * to style.
 */
package com.valrolio.core.model.announces.values;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PropertyTypeValueDef
		extends BaseValueDefinition
{
	public static final String DefaultValueStyle = PropertyTypeValueDef.class.getSimpleName() + "DefaultValueStyle";
	/**
	 * format compares styles by identity, so only this exact object selects plural names.
	 */
	public static final String PluralValueStyle = PropertyTypeValueDef.class.getSimpleName() + "PluralValueStyle";

	private final Map<String, PropertyTypeValueDefItem> _itemByValueMap;
	private final PropertyTypeValueDefItem _defaultItem;

	public PropertyTypeValueDef(String identifier, String title, String shortTitle, Map<String, ? extends PropertyTypeValueDefItem> itemByValueMap, PropertyTypeValueDefItem defaultItem)
	{
		super(identifier, title, shortTitle);

		// Stored as an unmodifiable view of the caller's map.
		_itemByValueMap = Collections.unmodifiableMap(itemByValueMap);
		_defaultItem = defaultItem;
	}

	private static PropertyTypeValueDefItem _readItem(JSONObject json)
	{
		String name = J.optFString(json, "name");
		String pluralName = J.optFString(json, "pluralName");

		return new PropertyTypeValueDefItem(name, pluralName);
	}

	public PropertyTypeValueDef(String identifier, JSONObject json)
			throws Exception
	{
		super(identifier, json);

		// Both "items" and "defaultItem" are optional: their absence leaves an empty map and a
		// null default.
		JSONObject typesJSON = json.optJSONObject("items");
		Map<String, PropertyTypeValueDefItem> itemByValueMap = new HashMap<>();
		JSONObject defaultItemJSON = json.optJSONObject("defaultItem");
		PropertyTypeValueDefItem defaultItem;

		if (defaultItemJSON != null)
		{
			defaultItem = _readItem(defaultItemJSON);
		}
		else
		{
			defaultItem = null;
		}

		if (typesJSON != null)
		{
			Iterator<String> valueI = typesJSON.keys();

			while (valueI.hasNext())
			{
				String value = valueI.next();

				JSONObject valueJSON = typesJSON.optJSONObject(value);

				// Entries whose value is not a JSON object are skipped silently.
				if (valueJSON != null)
				{
					itemByValueMap.put(value, _readItem(valueJSON));
				}
			}
		}

		_itemByValueMap = Collections.unmodifiableMap(itemByValueMap);
		_defaultItem = defaultItem;
	}

	private PropertyTypeValueDefItem _getItemForValue(PropertyTypeValue value)
	{
		PropertyTypeValueDefItem item = _itemByValueMap.get(value.getIdentifier());

		// Example: identifier "loft" not in the map resolves to the default item. If there is no
		// default either, format returns null.
		if (item == null)
		{
			item = _defaultItem;
		}

		return item;
	}

	@Override
	public String format(Value value, Object style)
	{
		if (value instanceof PropertyTypeValue)
		{
			PropertyTypeValue pTValue = (PropertyTypeValue) value;
			PropertyTypeValueDefItem item = _getItemForValue(pTValue);

			if (item != null)
			{
				// Any style other than PluralValueStyle, including null, yields the singular name.
				return (style == PluralValueStyle ? item.getPluralName() : item.getName());
			}
		}

		return null;
	}

	@Override
	public Value readValue(JSONObject jsonObject, String name)
	{
		// Unknown identifiers are accepted at this point. They are resolved, or replaced by the
		// default item, only when the value is formatted.
		String identifier = U.filterString(jsonObject.optString(name));

		return (identifier != null ? new PropertyTypeValue(identifier, getIdentifier()) : null);
	}
}
