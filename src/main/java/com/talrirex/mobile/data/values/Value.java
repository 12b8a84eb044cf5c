/*
 * Base of the values: holds the identifier of the definition that read it, writes it first in both
 * the Parcel and the JSON forms, and lets subclasses append their own field after calling these
 * methods.
 */
package com.talrirex.mobile.data.values;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value read by a value definition; it knows the identifier of its definition.
 */
public abstract class Value implements JSONableAndParcelable
{
    private final String _definitionIdentifier;

    protected Value(String definitionIdentifier)
    {
        _definitionIdentifier = definitionIdentifier;
    }

    protected Value(Parcel source)
    {
        // The first string of the Parcel; subclass constructors read their fields only after this.
        _definitionIdentifier = source.readString();
    }

    protected Value(JSONObject json)
    {
        _definitionIdentifier = J.optFString(json, "definitionIdentifier");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Subclasses call this before writing their own fields so that the read order in the
        // Parcel constructors lines up.
        dest.writeString(_definitionIdentifier);
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException
    {
        json.put("definitionIdentifier", _definitionIdentifier);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written.
        return 0;
    }

    public String getDefinitionIdentifier()
    {
        return _definitionIdentifier;
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the definition identifiers are compared here, null equal to null; subclasses also
        // check their class and field.
        return (o instanceof Value && Objects.equals(_definitionIdentifier, ((Value) o)._definitionIdentifier));
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(_definitionIdentifier);
    }
}
