package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EnumerationValue extends Value
{
    public static final JSONableAndParcelable.Creator<EnumerationValue> CREATOR = new JSONableAndParcelable.Creator<EnumerationValue>()
    {
        @Override
        public EnumerationValue[] newArray(int size)
        {
            return new EnumerationValue[size];
        }

        @Override
        public EnumerationValue createFromParcel(Parcel source)
        {
            return new EnumerationValue(source);
        }

        @Override
        public EnumerationValue createFromJSON(JSONObject json) throws JSONException
        {
            return new EnumerationValue(json);
        }
    };

    private final String _value;

    public EnumerationValue(String value, String definitionIdentifier)
    {
        super(definitionIdentifier);
        _value = value;
    }

    public EnumerationValue(Parcel source)
    {
        super(source);
        _value = source.readString();
    }

    public EnumerationValue(JSONObject json)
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
        json.put("value", _value);
    }

    /**
     * @return the key of the enumeration item (e.g. a DPE letter).
     */
    public String getValue()
    {
        return _value;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof EnumerationValue && super.equals(o) && Objects.equals(_value, ((EnumerationValue) o)._value));
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + Objects.hashCode(_value);
    }
}
