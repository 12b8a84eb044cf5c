/*
 * Turns a JSONableAndParcelable into a JSON object tagged with its runtime class name, and back:
 * deserialize looks that class up by name, reads its public static CREATOR by reflection and lets
 * it build the object from the same JSON.
 */
package com.talrirex.mobile.data.serializers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a {@link JSONableAndParcelable} with its class name, and rebuilds it through the class's {@code CREATOR}.
 */
public final class JSONSerializer
{
    private static final String CLASS_KEY = "class";

    public static JSONObject serialize(JSONableAndParcelable object) throws JSONException
    {
        if (object == null)
        {
            return null;
        }
        JSONObject json = new JSONObject();
        // The "class" key is written before the object's own fields, so writeToJSON must not use
        // that key for anything else.
        json.put(CLASS_KEY, object.getClass().getName());
        object.writeToJSON(json);
        return json;
    }

    public static JSONableAndParcelable deserialize(JSONObject json) throws JSONException
    {
        if (json == null)
        {
            return null;
        }
        String className = json.getString(CLASS_KEY);
        Object creator;
        try
        {
            // get(null) reads a static field; a missing class or a missing, non-public or
            // non-static field all end in the catch below as a JSONException.
            creator = Class.forName(className).getField("CREATOR").get(null);
        }
        catch (Exception exception)
        {
            throw new JSONException("Cannot get the CREATOR of " + className + ": " + exception);
        }
        if (!(creator instanceof JSONableAndParcelable.Creator))
        {
            throw new JSONException(className + ".CREATOR is not a JSONableAndParcelable.Creator");
        }
        // The creator receives the whole object, class key included.
        return (JSONableAndParcelable) ((JSONableAndParcelable.Creator<?>) creator).createFromJSON(json);
    }
}
