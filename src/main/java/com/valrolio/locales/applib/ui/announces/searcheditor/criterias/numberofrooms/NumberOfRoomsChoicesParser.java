package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NumberOfRoomsChoicesParser
{
	public static NumberOfRoomsChoice parseChoice(JSONObject rawPTO)
	{
		NumberOfRoomsChoice result;

		if (rawPTO != null)
		{
			int min = J.optInt(rawPTO, "min", 0);
			int max = J.optInt(rawPTO, "max", 0);

			result = new NumberOfRoomsChoice(min, max);
		}
		else
		{
			result = null;
		}
		return (result);
	}

	public static List<NumberOfRoomsChoice> parseList(JSONArray rawPTOs)
	{
		List<NumberOfRoomsChoice> result;

		if (rawPTOs != null)
		{
			result = new ArrayList<>();

			for (int index = 0, end = rawPTOs.length(); index != end; index++)
			{
				NumberOfRoomsChoice pto = parseChoice(rawPTOs.optJSONObject(index));

				if (pto != null)
				{
					result.add(pto);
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
