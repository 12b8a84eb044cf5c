/*
 * Carries a highlight: an identifier, a label text and two colour ints, tied to a definition
 * identifier. It writes them to Parcel after the base data, in the order identifier, label,
 * background colour, label colour, and reads them back in the same order. Equality and hashing use
 * only the base value and the identifier. Two highlights that share an identifier but differ in
 * label or colours therefore compare equal.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightValue
		extends Value
{
	public static final JSONableAndParcelable.Creator<HighlightValue> CREATOR = new JSONableAndParcelable.Creator<HighlightValue>()
	{
		@Override
		public HighlightValue[] newArray(int size)
		{
			return new HighlightValue[ size ];
		}

		@Override
		public HighlightValue createFromParcel(Parcel source)
		{
			return new HighlightValue(source);
		}

		@Override
		public HighlightValue createFromJSON(JSONObject json)
				throws JSONException
		{
			return new HighlightValue(json);
		}
	};

	private final String _identifier;
	private final String _label;
	/**
	 * Colour ints, as produced by Color.parseColor in HighlightValueDef.
	 */
	private final int _backgroundColor;
	private final int _labelColor;

	public HighlightValue(String identifier, String label, int backgroundColor, int labelColor, String defIdentifier)
	{
		super(defIdentifier);

		_identifier = identifier;
		_label = label;
		_backgroundColor = backgroundColor;
		_labelColor = labelColor;
	}

	public HighlightValue(Parcel source)
	{
		super(source);

		_identifier = source.readString();
		_label = source.readString();
		_backgroundColor = source.readInt();
		_labelColor = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(_identifier);
		dest.writeString(_label);
		dest.writeInt(_backgroundColor);
		dest.writeInt(_labelColor);
	}

	public HighlightValue(JSONObject json)
	{
		super(json);

		_identifier = J.optFString(json, "identifier");
		_label = J.optFString(json, "label");
		// Missing colour keys fall back to 0. These camelCase keys differ from the snake_case
		// "background_color" and "label_color" that HighlightValueDef.readValue parses, so the two
		// JSON shapes are not interchangeable.
		_backgroundColor = J.optInt(json, "backgroundColor", 0);
		_labelColor = J.optInt(json, "labelColor", 0);
	}

	@Override
	public void writeToJSON(JSONObject json)
			throws JSONException
	{
		super.writeToJSON(json);

		json.put("identifier", _identifier);
		json.put("label", _label);
		json.put("backgroundColor", _backgroundColor);
		json.put("labelColor", _labelColor);
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public String getLabel()
	{
		return _label;
	}

	public int getBackgroundColor()
	{
		return _backgroundColor;
	}

	public int getLabelColor()
	{
		return _labelColor;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o == this ? true : (o instanceof HighlightValue ? equals((HighlightValue) o) : false));
	}

	public boolean equals(HighlightValue value)
	{
		// Only the identifier is compared here. Label and colours play no part.
		return (super.equals(value) && _identifier.equals(value.getIdentifier()));
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, keeping hashing consistent with equality.
		return (super.hashCode() * 7 + _identifier.hashCode() * 13);
	}
}
