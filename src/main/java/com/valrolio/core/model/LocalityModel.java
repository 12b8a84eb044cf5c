/*
 * Immutable locality entry with key, level, name, postal code, edition id and count. It moves
 * through Parcels and JSON and compares by value. The Parcel constructor mirrors writeToParcel
 * field by field, and the JSON constructor reads the keys writeToJSON writes, with the level
 * carried as its enum constant name. equals and hashCode use the same six fields, so equal
 * localities act as one key in hash collections.
 */
package com.valrolio.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalityModel implements JSONableAndParcelable {

    /**
     * The anonymous Creator also implements createFromJSON, even though the field is typed as a
     * plain Parcelable.Creator.
     */
    public static final Parcelable.Creator<LocalityModel> CREATOR = new JSONableAndParcelable.Creator<LocalityModel>() {
        @Override
        public LocalityModel[] newArray(int size) {
            return new LocalityModel[size];
        }

        @Override
        public LocalityModel createFromParcel(Parcel source) {
            return new LocalityModel(source);
        }

        @Override
        public LocalityModel createFromJSON(JSONObject json) throws JSONException {
            return new LocalityModel(json);
        }
    };

    private final String _key;

    private final String _postalCode;

    private final LocalityLevel _level;

    private final String _name;

    private final String _editionId;

    /**
     * 0 is passed as the fallback when the JSON count is read.
     */
    private final int _count;

    public LocalityModel(String key, LocalityLevel level, String name, String postalCode, String editionId, int count) {
        _key = key;
        _level = level;
        _name = name;
        _postalCode = postalCode;
        _editionId = editionId;
        _count = count;
    }

    /**
     * Field order must match writeToParcel exactly. The level is unparceled through
     * LocalityLevel.CREATOR, which restores the constant by name.
     */
    public LocalityModel(Parcel source) {
        _key = source.readString();
        _level = source.readParcelable(LocalityLevel.class.getClassLoader());
        _name = source.readString();
        _postalCode = source.readString();
        _editionId = source.readString();
        _count = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_key);
        dest.writeParcelable(_level, 0);
        dest.writeString(_name);
        dest.writeString(_postalCode);
        dest.writeString(_editionId);
        dest.writeInt(_count);
    }

    /**
     * LocalityLevel.valueOf throws IllegalArgumentException when "level" is not exactly a constant
     * name such as "CityLevel", and NullPointerException when given null. A JSON entry without a
     * valid level therefore cannot be built.
     */
    public LocalityModel(JSONObject json) {
        _key = J.optFString(json, "key");
        _level = LocalityLevel.valueOf(J.optFString(json, "level"));
        _name = J.optFString(json, "name");
        _postalCode = J.optFString(json, "postalCode");
        _editionId = J.optFString(json, "editionId");
        _count = J.optInt(json, "count", 0);
    }

    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        json.put("key", _key);
        // Writes the constant name, which is the form valueOf reads back in the JSON constructor;
        // a null level throws NullPointerException here.
        json.put("level", _level.toString());
        json.put("name", _name);
        json.put("postalCode", _postalCode);
        json.put("editionId", _editionId);
        json.put("count", _count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return _key;
    }

    public LocalityLevel getLevel() {
        return _level;
    }

    public String getName() {
        return _name;
    }

    public String getPostalCode() {
        return _postalCode;
    }

    public String getEditionId() {
        return _editionId;
    }

    public int getCount() {
        return _count;
    }

    @Override
    public String toString() {
        return String.format("[LocalityModel: key=%s,level=%s,name=%s,postalCode=%s,editionId=%s]", _key, _level, _name, _postalCode, _editionId);
    }

    /**
     * Two localities are equal when all six fields match. Strings are compared null-safely, the
     * level by identity (each enum constant is a single instance) and the count by value. For
     * example, two CityLevel entries that differ only in count are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LocalityModel)) {
            return false;
        } else {
            LocalityModel testedLocalityModel = (LocalityModel) o;
            if ((_key == null ? testedLocalityModel._key != null : !_key.equals(testedLocalityModel._key))
                    || _level != testedLocalityModel._level
                    || (_name == null ? testedLocalityModel._name != null : !_name.equals(testedLocalityModel._name))
                    || (_postalCode == null ? testedLocalityModel._postalCode != null : !_postalCode.equals(testedLocalityModel._postalCode))
                    || (_editionId == null ? testedLocalityModel._editionId != null : !_editionId.equals(testedLocalityModel._editionId))
                    || _count != testedLocalityModel._count) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes the same six fields as equals, so equal objects hash equally. With a null key the
     * start value is 21 * 22 = 462; each later step multiplies by 42 and adds the next field's
     * hash. The enum's hashCode is the identity hash, so results differ between runs and should
     * not be stored. A null level throws NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = 21 * 22 + (_key == null ? 0 : _key.hashCode());
        result = 42 * result + _level.hashCode();
        result = 42 * result + (_name == null ? 0 : _name.hashCode());
        result = 42 * result + (_postalCode == null ? 0 : _postalCode.hashCode());
        result = 42 * result + (_editionId == null ? 0 : _editionId.hashCode());
        result = 42 * result + _count;
        return result;
    }
}
