/*
 * Static helpers that read typed values from an org.json object, falling back to a default when
 * the object or the value is missing, and that convert lists, string-keyed maps and string lists
 * of models to and from JSON arrays and objects. The model conversions all pass through serialize
 * and deserialize, which hand off to JSONSerializer. The list, map and string-list readers return
 * the caller's default when given a null container, and otherwise build a new collection.
 */
package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers. The readers accept a null object and then return the default.
 */
public final class J
{
    public static String optString(JSONObject json, String key)
    {
        return optString(json, key, null);
    }

    /**
     * @return the raw (untrimmed) value as a string, or {@code def} if it is missing or null.
     */
    public static String optString(JSONObject json, String key, String def)
    {
        Object value = (json != null ? json.opt(key) : null);
        // JSONObject.NULL is how org.json holds an explicit JSON null; without this check such a
        // value would come back as the text "null" instead of def.
        return (value != null && value != JSONObject.NULL ? String.valueOf(value) : def);
    }

    public static String optFString(JSONObject json, String key)
    {
        return optFString(json, key, null);
    }

    /**
     * @return the trimmed value as a string, or {@code def} if it is missing, null or blank.
     */
    public static String optFString(JSONObject json, String key, String def)
    {
        return U.filterString(optString(json, key), def);
    }

    public static int optInt(JSONObject json, String key, int def)
    {
        // org.json's optInt also falls back to def when the stored value cannot be read as a
        // number.
        return (json != null ? json.optInt(key, def) : def);
    }

    public static long optLong(JSONObject json, String key, long def)
    {
        return (json != null ? json.optLong(key, def) : def);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean def)
    {
        return (json != null ? json.optBoolean(key, def) : def);
    }

    public static double optDouble(JSONObject json, String key, double def)
    {
        return (json != null ? json.optDouble(key, def) : def);
    }

    /**
     * As {@link #optDouble}, but 0 (sent for "unknown") also gives {@code def}.
     */
    public static double optDoubleZero(JSONObject json, String key, double def)
    {
        double value = optDouble(json, key, def);
        // Both a missing value and a stored 0 give def: with def 5.0, a stored 0 returns 5.0 and a
        // stored 2.5 returns 2.5; NaN compares unequal to 0 and so passes through unchanged.
        return (value != 0 ? value : def);
    }

    public static JSONObject optJSONObject(JSONObject json, String key)
    {
        return (json != null ? json.optJSONObject(key) : null);
    }

    /**
     * Puts the number, or removes the key if the number is NaN or infinite.
     */
    public static void putDouble(JSONObject json, String key, double value) throws JSONException
    {
        // JSON has no form for NaN or infinity and org.json's put rejects them with a
        // JSONException, so such a value clears any earlier value under the key instead.
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            json.remove(key);
        }
        else
        {
            json.put(key, value);
        }
    }

    public static JSONObject serialize(JSONableAndParcelable object) throws JSONException
    {
        return JSONSerializer.serialize(object);
    }

    @SuppressWarnings("unchecked")
    public static <T extends JSONableAndParcelable> T deserialize(JSONObject json) throws JSONException
    {
        // The cast is unchecked: a wrong T only fails with a ClassCastException where the caller
        // uses the result.
        return (T) JSONSerializer.deserialize(json);
    }

    public static JSONArray serializeList(List<? extends JSONableAndParcelable> list) throws JSONException
    {
        if (list == null)
        {
            return null;
        }
        JSONArray array = new JSONArray();
        for (JSONableAndParcelable object : list)
        {
            JSONObject json = serialize(object);
            // A null serialization is stored as JSONObject.NULL so each element keeps its index in
            // the array.
            array.put(json != null ? json : JSONObject.NULL);
        }
        return array;
    }

    public static <T extends JSONableAndParcelable> List<T> deserializeList(JSONArray array) throws JSONException
    {
        // Each call makes a new empty list as the default, so a null array yields a list the
        // caller may change without sharing it.
        return deserializeList(array, new ArrayList<T>());
    }

    public static <T extends JSONableAndParcelable> List<T> deserializeList(JSONArray array, List<T> def)
            throws JSONException
    {
        if (array == null)
        {
            return def;
        }
        List<T> list = new ArrayList<T>();
        for (int i = 0, iEnd = array.length(); i != iEnd; ++i)
        {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed on to deserialize; the result has one entry per array element, in order.
            list.add(J.<T>deserialize(array.optJSONObject(i)));
        }
        return list;
    }

    public static JSONObject serializeMap(Map<String, ? extends JSONableAndParcelable> map) throws JSONException
    {
        JSONObject json = new JSONObject();
        // There is no null check here: unlike serializeList, the map must be non-null.
        for (Map.Entry<String, ? extends JSONableAndParcelable> entry : map.entrySet())
        {
            // org.json's put removes the key when given null, so an entry whose value serializes
            // to null is left out of the object.
            json.put(entry.getKey(), serialize(entry.getValue()));
        }
        return json;
    }

    /**
     * @return a new mutable map, or {@code def} if {@code json} is null.
     */
    public static <T extends JSONableAndParcelable> Map<String, T> deserializeMap(JSONObject json, Map<String, T> def)
            throws JSONException
    {
        if (json == null)
        {
            return def;
        }
        Map<String, T> map = new HashMap<String, T>();
        for (Iterator<String> keyI = json.keys(); keyI.hasNext();)
        {
            String key = keyI.next();
            map.put(key, J.<T>deserialize(json.optJSONObject(key)));
        }
        return map;
    }

    public static JSONArray serializeStringList(List<String> list)
    {
        return new JSONArray(list);
    }

    /**
     * @return a new list of the array's non-null values as strings, or {@code def} if {@code array} is null.
     */
    public static List<String> deserializeStringList(JSONArray array, List<String> def)
    {
        if (array == null)
        {
            return def;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0, iEnd = array.length(); i != iEnd; ++i)
        {
            Object value = array.opt(i);
            // Null entries are skipped, not kept, so positions shift: ["a", null, 3] gives ["a",
            // "3"].
            if (value != null && value != JSONObject.NULL)
            {
                list.add(String.valueOf(value));
            }
        }
        return list;
    }
}
