/*
 * Builds, from a JSON definition, a table from item identifiers to titles and short titles. It
 * uses that table in both directions. readValue splits a delimited string on the value separator
 * and keeps only identifiers found in the table, producing an AdvancedInfoValue. format maps each
 * stored identifier back to its title or short title, chosen by style, and joins the results with
 * the list separator. The table is filled once in the constructor and is read-only afterwards.
 */
package com.valrolio.core.model.announces.values;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvancedInfoValueDef
		extends BaseValueDefinition
{
	/**
	 * format compares styles by identity (==). Callers must pass these constant objects
	 * themselves, because an equal string built elsewhere will not select the short style.
	 */
	public static final Object DefaultValueStyle = AdvancedInfoValueDef.class.getSimpleName() + "DefaultValueStyle";
	public static final Object ShortValueStyle = AdvancedInfoValueDef.class.getSimpleName() + "ShortValueStyle";

	private final String _valueSeparator;
	private final String _listSeparator;
	private final Map<String, AdvancedInfoValueDefItem> _itemByIdentifierMap;

	public AdvancedInfoValueDef(String identifier, JSONObject json)
			throws Exception
	{
		super(identifier, json);

		// "items" is required: getJSONObject throws JSONException when it is absent, and the
		// constructor propagates it.
		JSONObject itemsJSON = json.getJSONObject("items");
		JSONArray itemsIdentifiersJSON = itemsJSON.names();
		Map<String, AdvancedInfoValueDefItem> itemByIdentifierMap = new HashMap<>();

		// The separators default to "," for parsing and ", " for display.
		_valueSeparator = J.optString(json, "valueSeparator", ",");
		_listSeparator = J.optString(json, "listSeparator", ", ");

		//- Gather items -//

		for (int i = 0, iEnd = itemsIdentifiersJSON.length(); (i != iEnd); ++i)
		{
			String itemIdentifier = itemsIdentifiersJSON.getString(i);
			JSONObject itemJSON = itemsJSON.getJSONObject(itemIdentifier);
			String itemTitle = J.optFString(itemJSON, "title");
			// The short title falls back to the full title, so an item is rejected only when this
			// lookup still yields null.
			String itemShortTitle = J.optFString(itemJSON, "shortTitle", itemTitle);

			if (itemShortTitle == null)
			{
				throw new Exception("Invalid Item for identifier " + itemIdentifier);
			}

			itemByIdentifierMap.put(itemIdentifier, new AdvancedInfoValueDefItem(itemIdentifier, itemTitle, itemShortTitle));
		}

		_itemByIdentifierMap = Collections.unmodifiableMap(itemByIdentifierMap);
	}

	@Override
	public String format(Value value, Object style)
	{
		String s;

		if (value instanceof AdvancedInfoValue)
		{
			AdvancedInfoValue advancedInfoValue = (AdvancedInfoValue) value;
			List<String> optionTitles = new ArrayList<>();

			for (String optionIdentifier : advancedInfoValue.getOptions())
			{
				AdvancedInfoValueDefItem optionItem = _itemByIdentifierMap.get(optionIdentifier);

				if (optionItem != null)
				{
					String optionTitle;

					// Any other style, including null and DefaultValueStyle, selects the full
					// title.
					if (style == ShortValueStyle)
					{
						optionTitle = optionItem.getShortTitle();
					}
					else
					{
						optionTitle = optionItem.getTitle();
					}

					if (optionTitle != null)
					{
						optionTitles.add(optionTitle);
					}
				}
			}

			// If no stored identifier resolves to a title, the raw list's toString is shown
			// instead, e.g. "[x, y]". Otherwise, options [pool, x] with item pool titled "Pool"
			// yield just "Pool".
			s = (optionTitles.isEmpty() == false
				 ? U.formatStrings(_listSeparator, optionTitles.toArray(new String[ optionTitles.size() ]))
				 : advancedInfoValue.getOptions().toString());
		}
		else
		{
			s = null;
		}

		return s;
	}

	@Override
	public Value readValue(JSONObject jsonObject, String name)
	{
		String optionsString = J.optFString(jsonObject, name);

		if (optionsString != null)
		{
			List<String> optionIdentifiers = new ArrayList<>();

			// Pattern.quote makes separators such as "|" or "." match literally rather than as
			// regex. Example: "pool,garden,zzz" with separator "," and items pool and garden gives
			// [pool, garden].
			for (String optionIdentifier : optionsString.split(Pattern.quote(_valueSeparator)))
			{
				if (_itemByIdentifierMap.containsKey(optionIdentifier))
				{
					optionIdentifiers.add(optionIdentifier);
				}
			}

			// No value is produced when nothing matches, so callers get null rather than an empty
			// option list.
			if (optionIdentifiers.isEmpty() == false)
			{
				return new AdvancedInfoValue(optionIdentifiers, getIdentifier());
			}
		}

		return null;
	}
}
