/*
 * A StringValue that carries an enumeration key; its Parcel and JSON forms are exactly those of
 * StringValue, and its own CREATOR lets JSONSerializer, which records the runtime class name,
 * rebuild it as an EnumerationValue rather than a plain StringValue.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value whose {@link #getValue()} is the key of an enumeration item (e.g. a DPE letter).
 */
public class EnumerationValue extends StringValue
{
    /**
     * equals and hashCode come from StringValue, so an EnumerationValue equals a StringValue with
     * the same definition identifier and value.
     */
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

    public EnumerationValue(String value, String definitionIdentifier)
    {
        super(value, definitionIdentifier);
    }

    public EnumerationValue(Parcel source)
    {
        super(source);
    }

    public EnumerationValue(JSONObject json)
    {
        super(json);
    }
}
