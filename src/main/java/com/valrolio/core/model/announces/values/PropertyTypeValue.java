/*
 * Holds a single type identifier string for a definition, round-tripping it through Parcel, after
 * the base data, and through JSON under the key "identifier". Equality and hashing combine the
 * base value with that identifier.
 */
package com.valrolio.core.model.announces.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyTypeValue
		extends Value
{
	public static final JSONableAndParcelable.Creator<PropertyTypeValue> CREATOR = new JSONableAndParcelable.Creator<PropertyTypeValue>()
	{
		@Override
		public PropertyTypeValue[] newArray(int size)
		{
			return new PropertyTypeValue[ size ];
		}

		@Override
		public PropertyTypeValue createFromParcel(Parcel source)
		{
			return new PropertyTypeValue(source);
		}

		@Override
		public PropertyTypeValue createFromJSON(JSONObject json)
				throws JSONException
		{
			return new PropertyTypeValue(json);
		}
	};

	private final String _identifier;

	public PropertyTypeValue(String identifier, String defIdentifier)
	{
		super(defIdentifier);

		_identifier = identifier;
	}

	public PropertyTypeValue(Parcel source)
	{
		super(source);

		_identifier = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(_identifier);
	}

	public PropertyTypeValue(JSONObject json)
	{
		super(json);

		// Reads the same "identifier" key that writeToJSON below writes.
		_identifier = J.optFString(json, "identifier");
	}

	@Override
	public void writeToJSON(JSONObject json)
			throws JSONException
	{
		super.writeToJSON(json);

		json.put("identifier", _identifier);
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o == this ? true : (o instanceof PropertyTypeValue ? equals((PropertyTypeValue) o) : false));
	}

	public boolean equals(PropertyTypeValue value)
	{
		// Two values are equal only when the base values match and the identifiers are equal
		// strings.
		return super.equals(value) && _identifier.equals(value.getIdentifier());
	}

	@Override
	public int hashCode()
	{
		// Example: a base hash of 2 and an identifier hash of 4 give 2*7 + 4*13 = 66.
		return (super.hashCode() * 7 + _identifier.hashCode() * 13);
	}
}
