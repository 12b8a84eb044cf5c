/*
 * Immutable contact record with name, type, locality, address, email, phone, fax, coordinates and
 * logo, which can cross Android component boundaries as a Parcel and be stored or exchanged as
 * JSON. Each format has a matching pair of methods. The Parcel constructor reads fields in the
 * exact order writeToParcel writes them, and the JSON constructor reads the keys writeToJSON
 * writes. The nested locality and logo travel as nested parcelables or nested JSON objects, and
 * CREATOR rebuilds instances from either format.
 */
package com.valrolio.core.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactModel implements JSONableAndParcelable {

    /**
     * Android looks up the static field named CREATOR when unparceling; createFromJSON gives the
     * JSON deserialization path the same hook and delegates to the JSONObject constructor.
     */
    public static final JSONableAndParcelable.Creator<ContactModel> CREATOR = new JSONableAndParcelable.Creator<ContactModel>() {
        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }

        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel createFromJSON(JSONObject json) throws JSONException {
            return new ContactModel(json);
        }
    };

    private final String _name;

    private final String _typeName;

    private final LocalityModel _locality;

    private final String _address;

    private final String _emailAddress;

    private final String _phoneNumber;

    private final String _faxNumber;

    /**
     * Coordinates read from JSON use NaN as the fallback value, so callers must test with
     * Double.isNaN, because NaN never equals itself.
     */
    private final double _latitude;

    private final double _longitude;

    private final RemoteImageDescriptor _logoDescriptor;

    public ContactModel(String name, String typeName, LocalityModel locality,
            String address, String emailAddress, String phoneNumber,
            String faxNumber, double latitude, double longitude,
            RemoteImageDescriptor logoDescriptor) {
        _name = name;
        _typeName = typeName;
        _locality = locality;
        _address = address;
        _emailAddress = emailAddress;
        _phoneNumber = phoneNumber;
        _faxNumber = faxNumber;
        _latitude = latitude;
        _longitude = longitude;
        _logoDescriptor = logoDescriptor;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two strings, the locality, four strings,
     * two doubles, then the logo. Adding, removing or reordering a field on one side only shifts
     * every later value into the wrong field.
     */
    public ContactModel(Parcel source) {
        _name = source.readString();
        _typeName = source.readString();
        // readParcelable returns null when a null locality was written, so a contact without a
        // locality survives the round trip.
        _locality = source.readParcelable(getClass().getClassLoader());
        _address = source.readString();
        _emailAddress = source.readString();
        _phoneNumber = source.readString();
        _faxNumber = source.readString();
        _latitude = source.readDouble();
        _longitude = source.readDouble();
        _logoDescriptor = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_name);
        dest.writeString(_typeName);
        dest.writeParcelable(_locality, 0);
        dest.writeString(_address);
        dest.writeString(_emailAddress);
        dest.writeString(_phoneNumber);
        dest.writeString(_faxNumber);
        dest.writeDouble(_latitude);
        dest.writeDouble(_longitude);
        dest.writeParcelable(_logoDescriptor, 0);
    }

    /**
     * The logo is read first into a local and assigned last. The cast requires the value obtained
     * for "logoDescriptor" to be a BasicRemoteImageDescriptor or null; any other type throws
     * ClassCastException.
     */
    public ContactModel(JSONObject json) throws JSONException {
        BasicRemoteImageDescriptor logoDescriptor = (BasicRemoteImageDescriptor)J
                .deserialize(json.optJSONObject("logoDescriptor"));
        _name = J.optFString(json, "name");
        _typeName = J.optFString(json, "typeName");
        // optJSONObject yields null when "locality" is missing or is not an object, and the result
        // is cast to LocalityModel.
        _locality = (LocalityModel)JSONSerializer.deserialize(json
                .optJSONObject("locality"));
        _address = J.optFString(json, "address");
        _emailAddress = J.optFString(json, "emailAddress");
        _phoneNumber = J.optFString(json, "phoneNumber");
        _faxNumber = J.optFString(json, "faxNumber");
        _latitude = J.optDouble(json, "latitude", Double.NaN);
        _longitude = J.optDouble(json, "longitude", Double.NaN);
        _logoDescriptor = logoDescriptor;
    }

    /**
     * Writes the same keys the JSON constructor reads, so renaming a key on one side only breaks
     * the round trip.
     */
    @Override
    public void writeToJSON(JSONObject json) throws JSONException {
        // In org.json, putting a null value removes the key instead of storing JSON null, so
        // absent strings are left out of the output.
        json.put("name", _name);
        json.put("typeName", _typeName);
        json.put("locality", J.serialize(_locality));
        json.put("address", _address);
        json.put("emailAddress", _emailAddress);
        json.put("phoneNumber", _phoneNumber);
        json.put("faxNumber", _faxNumber);
        // JSONObject.put with a double throws JSONException for NaN, which is the value used for
        // missing coordinates, so the coordinates are written through J.putDouble instead of
        // json.put.
        J.putDouble(json, "latitude", _latitude);
        J.putDouble(json, "longitude", _longitude);
        json.put("logoDescriptor", J.serialize(_logoDescriptor));
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return _name;
    }

    public String getTypeName() {
        return _typeName;
    }

    public LocalityModel getLocality() {
        return _locality;
    }

    public String getAddress() {
        return _address;
    }

    public String getEmailAddress() {
        return _emailAddress;
    }

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public String getFaxNumber() {
        return _faxNumber;
    }

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public RemoteImageDescriptor getLogoDescriptor() {
        return _logoDescriptor;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through %s, while locality and logo use their own toString.
        return String
                .format("[ContactModel: name=%s,typeName=%s,locality=%s,address=%s,emailAddress=%s,phoneNumber=%s,faxNumber=%s,latitude=%s,longitude=%s,logoDescriptor=%s]",
                        _name,
                        _typeName,
                        _locality,
                        _address,
                        _emailAddress,
                        _phoneNumber,
                        _faxNumber,
                        _latitude,
                        _longitude,
                        _logoDescriptor);
    }
}
