/*
 * Converts a JSON array of objects holding "min" and "max" into NumberOfRoomsChoice instances.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NumberOfRoomsChoicesParser
{
	public static NumberOfRoomsChoice parseChoice(JSONObject rawChoice)
	{
		NumberOfRoomsChoice result;

		if (rawChoice != null)
		{
			// Each bound is read with J.optInt and a default of 0.
			int min = J.optInt(rawChoice, "min", 0);
			int max = J.optInt(rawChoice, "max", 0);

			result = new NumberOfRoomsChoice(min, max);
		}
		else
		{
			result = null;
		}
		return (result);
	}

	public static List<NumberOfRoomsChoice> parseList(JSONArray rawChoices)
	{
		List<NumberOfRoomsChoice> result;

		if (rawChoices != null)
		{
			result = new ArrayList<>();

			// Entries that are not JSON objects come back null from optJSONObject and are skipped,
			// so the list can be shorter than the array. A null array yields null, not an empty
			// list.
			for (int index = 0, end = rawChoices.length(); index != end; index++)
			{
				NumberOfRoomsChoice choice = parseChoice(rawChoices.optJSONObject(index));

				if (choice != null)
				{
					result.add(choice);
				}
			}
		}
		else
		{
			result = null;
		}
		return (result);
	}
}
