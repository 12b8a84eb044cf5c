/*
 * Turns a named JSON object field into a HighlightValue and formats such a value as its label.
 * readValue needs an identifier, a label and two parseable colour strings. If any of them is
 * missing or invalid, it returns null instead of a value.
 */
package com.valrolio.core.model.announces.values;

import android.graphics.Color;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.BaseValueDefinition;
import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

public class HighlightValueDef
		extends BaseValueDefinition
{
	/**
	 * format ignores the style argument, so this constant selects nothing different.
	 */
	public static final String DefaultValueStyle = HighlightValueDef.class.getSimpleName() + "DefaultValueStyle";

	public HighlightValueDef(String identifier, JSONObject json)
			throws Exception
	{
		super(identifier, json);
	}

	@Override
	public String format(Value value, Object style)
	{
		String label;

		if (value instanceof HighlightValue)
		{
			HighlightValue hValue = (HighlightValue) value;

			label = hValue.getLabel();
		}
		else
		{
			label = null;
		}

		return label;
	}

	@Override
	public Value readValue(JSONObject jsonObject, String name)
	{
		JSONObject highlightJSON = jsonObject.optJSONObject(name);

		if (highlightJSON != null)
		{
			String identifier = J.optFString(highlightJSON, "identifier");
			String label = J.optFString(highlightJSON, "label");

			if ((identifier != null) && (label != null))
			{
				try
				{
					// Color.parseColor throws IllegalArgumentException on unrecognised colour
					// strings. The catch below turns such failures into a null result rather than
					// an exception.
					int backgroundColor = Color.parseColor(J.optFString(highlightJSON, "background_color"));
					int labelColor = Color.parseColor(J.optFString(highlightJSON, "label_color"));

					return new HighlightValue(identifier, label, backgroundColor, labelColor, getIdentifier());
				}
				catch (Exception e)
				{
				}
			}
		}

		return null;
	}
}
