/*
 * A string read for a value definition, serialized after Value's definition identifier; a null
 * string is allowed and handled by equals and hashCode.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class StringValue extends Value
{
    public static final JSONableAndParcelable.Creator<StringValue> CREATOR = new JSONableAndParcelable.Creator<StringValue>()
    {
        @Override
        public StringValue[] newArray(int size)
        {
            return new StringValue[size];
        }

        @Override
        public StringValue createFromParcel(Parcel source)
        {
            return new StringValue(source);
        }

        @Override
        public StringValue createFromJSON(JSONObject json) throws JSONException
        {
            return new StringValue(json);
        }
    };

    private final String _value;

    public StringValue(String value, String definitionIdentifier)
    {
        super(definitionIdentifier);
        _value = value;
    }

    public StringValue(Parcel source)
    {
        super(source);
        // Must follow super(source): the Parcel holds the definition identifier first, then this
        // string, as writeToParcel puts them.
        _value = source.readString();
    }

    public StringValue(JSONObject json)
    {
        super(json);
        _value = J.optString(json, "value");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(_value);
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException
    {
        super.writeToJSON(json);
        // With org.json, putting a null value removes the key, so a null string leaves no "value"
        // entry.
        json.put("value", _value);
    }

    public String getValue()
    {
        return _value;
    }

    @Override
    public boolean equals(Object o)
    {
        // Objects.equals makes two null strings equal; the definition identifiers are compared by
        // the super call.
        return (o instanceof StringValue && super.equals(o) && Objects.equals(_value, ((StringValue) o)._value));
    }

    @Override
    public int hashCode()
    {
        // Objects.hashCode gives 0 for null, so a null string hashes as super.hashCode() * 31.
        return super.hashCode() * 31 + Objects.hashCode(_value);
    }
}
