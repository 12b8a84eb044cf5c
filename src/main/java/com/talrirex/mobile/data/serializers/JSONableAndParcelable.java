package com.talrirex.mobile.data.serializers;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that can be written into a Parcel and into a JSON object. Implementations declare a public static
 * {@code CREATOR} that is a {@link Creator}, so that {@link JSONSerializer} can rebuild them.
 */
public interface JSONableAndParcelable extends Parcelable
{
    void writeToJSON(JSONObject json) throws JSONException;

    interface Creator<T> extends Parcelable.Creator<T>
    {
        T createFromJSON(JSONObject json) throws JSONException;
    }
}
