/*
 * An int read for a value definition, written into a Parcel and a JSON object after the definition
 * identifier that Value writes, and compared by both.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerValue extends Value
{
    public static final JSONableAndParcelable.Creator<IntegerValue> CREATOR = new JSONableAndParcelable.Creator<IntegerValue>()
    {
        @Override
        public IntegerValue[] newArray(int size)
        {
            return new IntegerValue[size];
        }

        @Override
        public IntegerValue createFromParcel(Parcel source)
        {
            return new IntegerValue(source);
        }

        @Override
        public IntegerValue createFromJSON(JSONObject json) throws JSONException
        {
            return new IntegerValue(json);
        }
    };

    private final int _value;

    public IntegerValue(int value, String definitionIdentifier)
    {
        super(definitionIdentifier);
        _value = value;
    }

    public IntegerValue(Parcel source)
    {
        super(source);
        // Read after super(source) has consumed the definition identifier, matching writeToParcel,
        // which writes the int after its super call; changing the order on either side misreads
        // the Parcel.
        _value = source.readInt();
    }

    public IntegerValue(JSONObject json)
    {
        super(json);
        _value = J.optInt(json, "value", 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(_value);
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException
    {
        super.writeToJSON(json);
        json.put("value", _value);
    }

    public int getValue()
    {
        return _value;
    }

    @Override
    public boolean equals(Object o)
    {
        // The super call compares the definition identifiers; the cast is reached only once
        // instanceof IntegerValue holds.
        return (o instanceof IntegerValue && super.equals(o) && _value == ((IntegerValue) o)._value);
    }

    @Override
    public int hashCode()
    {
        // Int arithmetic wraps on overflow, which only affects how hashes spread: a super hash of
        // 2 and a value of 5 give 2 * 31 + 5 = 67.
        return super.hashCode() * 31 + _value;
    }
}
