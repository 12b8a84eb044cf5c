/*
 * Holds one record of an agency being consulted: its identifier, when it was read, whether it is a
 * favorite and, optionally, the full agency. Instances are immutable and travel two ways: through
 * an Android Parcel via writeToParcel and the Parcel constructor, and through JSON via writeToJSON
 * and the JSONObject constructor. CREATOR sends each restore to whichever constructor fits. Each
 * reading side must use the same field order or keys as its writing side.
 */
package com.valrolio.locales.applib.data.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.agencies.AgencyModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyConsultationModel implements JSONableAndParcelable
{

    /**
     * Shared factory for both restore paths; each method only forwards to the matching
     * constructor, so all field handling lives in the constructors.
     */
    public static final Creator<AgencyConsultationModel>    CREATOR = new Creator<AgencyConsultationModel>()
                                                                    {
                                                                        @Override
                                                                        public AgencyConsultationModel[] newArray(int size)
                                                                        {
                                                                            return new AgencyConsultationModel[size];
                                                                        }

                                                                        @Override
                                                                        public AgencyConsultationModel createFromParcel(Parcel source)
                                                                        {
                                                                            return new AgencyConsultationModel(source);
                                                                        }

                                                                        @Override
                                                                        public AgencyConsultationModel createFromJSON(JSONObject jsonObject) throws JSONException
                                                                        {
                                                                            return new AgencyConsultationModel(jsonObject);
                                                                        }
                                                                    };

    private final String                                    _agencyIdentifier;
    /**
     * Read time in milliseconds, as AgenciesPreferences fills it from System.currentTimeMillis.
     */
    private final long                                      _readTimeStamp;
    private final boolean                                   _favorited;
    /**
     * May be null; AgenciesPreferences keeps the full agency only for favorites.
     */
    private final AgencyModel                               _agency;

    public AgencyConsultationModel(String agencyIdentifier, long readTimeStamp, boolean favorited, AgencyModel agency)
    {
        _agencyIdentifier = agencyIdentifier;
        _readTimeStamp = readTimeStamp;
        _favorited = favorited;
        _agency = agency;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * reordering either side shifts every later value.
     */
    public AgencyConsultationModel(Parcel source)
    {
        _agencyIdentifier = source.readString();
        _readTimeStamp = source.readLong();
        // Booleans travel as an int, 1 for true and 0 for false, matching writeToParcel.
        _favorited = source.readInt() != 0;
        // The class loader is passed so the nested agency's class can be resolved when
        // unmarshalling.
        _agency = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(_agencyIdentifier);
        dest.writeLong(_readTimeStamp);
        dest.writeInt(_favorited ? 1 : 0);
        dest.writeParcelable(_agency, 0);
    }

    /**
     * Keys must match those in writeToJSON; 0 and false are passed as defaults for the timestamp
     * and the favorite flag.
     */
    public AgencyConsultationModel(JSONObject jsonObject) throws JSONException
    {
        _agencyIdentifier = J.optFString(jsonObject, "agencyIdentifier");
        _readTimeStamp = J.optLong(jsonObject, "readDate", 0);
        _favorited = J.optBoolean(jsonObject, "favorited", false);
        _agency = J.deserialize(J.optJSONObject(jsonObject, "agency"));
    }

    @Override
    public void writeToJSON(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put("agencyIdentifier", _agencyIdentifier);
        // Written under readDate, not readTimeStamp; the JSON constructor reads the same key.
        jsonObject.put("readDate", _readTimeStamp);
        jsonObject.put("favorited", _favorited);
        jsonObject.put("agency", J.serialize(_agency));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAgencyIdentifier()
    {
        return _agencyIdentifier;
    }

    public long getReadTimeStamp()
    {
        return _readTimeStamp;
    }

    public boolean isFavorite()
    {
        return _favorited;
    }

    public AgencyModel getAgency()
    {
        return _agency;
    }
}
