/*
 * Holds one record of an announce being consulted within a universe: the universe, announce
 * identifier, read time, favorite flag and, optionally, the full announce. It is immutable and
 * converts to and from both an Android Parcel and a JSON object, with CREATOR forwarding to the
 * matching constructor. The universe is never stored as an object in either form; only its
 * identifier is written. Reading maps that identifier back through
 * UniverseModel.universeByIdentifierMap, so both sides rely on the map holding it.
 */
package com.valrolio.locales.applib.data.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceConsultationModel implements JSONableAndParcelable
{

    /**
     * Factory for both restore paths; it only forwards to the Parcel or JSON constructor.
     */
    public static final Creator<AnnounceConsultationModel>   CREATOR = new Creator<AnnounceConsultationModel>()
                                                                     {
                                                                         @Override
                                                                         public AnnounceConsultationModel[] newArray(int size)
                                                                         {
                                                                             return new AnnounceConsultationModel[size];
                                                                         }

                                                                         @Override
                                                                         public AnnounceConsultationModel createFromParcel(Parcel source)
                                                                         {
                                                                             return new AnnounceConsultationModel(source);
                                                                         }

                                                                         @Override
                                                                         public AnnounceConsultationModel createFromJSON(JSONObject jsonObject) throws JSONException
                                                                         {
                                                                             return new AnnounceConsultationModel(jsonObject);
                                                                         }
                                                                     };

    /**
     * Resolved from the shared identifier map on restore, so it is the map's instance rather than
     * a fresh object; an identifier absent from the map gives null.
     */
    private final UniverseModel                              _universe;
    private final String                                     _announceIdentifier;
    private final long                                       _readTimeStamp;
    private final boolean                                    _favorited;
    private final AnnounceModel                              _announce;

    public AnnounceConsultationModel(UniverseModel universe, String announceIdentifier, long readTimeStamp, boolean favorited,
            AnnounceModel announce)
    {
        _universe = universe;
        _announceIdentifier = announceIdentifier;
        _readTimeStamp = readTimeStamp;
        _favorited = favorited;
        _announce = announce;
    }

    public AnnounceConsultationModel(Parcel source)
    {
        // The universe is written as its identifier in writeToParcel
        _universe = UniverseModel.universeByIdentifierMap.get(source.readString());
        // The remaining fields follow in writeToParcel's order: announce identifier, read time,
        // favorite flag as an int, then the announce.
        _announceIdentifier = source.readString();
        _readTimeStamp = source.readLong();
        _favorited = source.readInt() != 0;
        // The class loader is supplied so the nested announce's class can be found during
        // unmarshalling.
        _announce = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The universe goes first and as its identifier only; the Parcel constructor reads it back
        // in the same position.
        dest.writeString(_universe.getIdentifier());
        dest.writeString(_announceIdentifier);
        dest.writeLong(_readTimeStamp);
        // 1 for true, 0 for false; the reader treats any nonzero value as true.
        dest.writeInt(_favorited ? 1 : 0);
        dest.writeParcelable(_announce, 0);
    }

    /**
     * Mirrors writeToJSON key by key: universe holds the identifier string and readDate the
     * timestamp. 0 and false are passed as defaults for the timestamp and the flag.
     */
    public AnnounceConsultationModel(JSONObject jsonObject) throws JSONException
    {
        _universe = UniverseModel.universeByIdentifierMap.get(J.optFString(jsonObject, "universe"));
        _announceIdentifier = J.optFString(jsonObject, "announceIdentifier");
        _readTimeStamp = J.optLong(jsonObject, "readDate", 0);
        _favorited = J.optBoolean(jsonObject, "favorited", false);
        _announce = J.deserialize(J.optJSONObject(jsonObject, "announce"));
    }

    @Override
    public void writeToJSON(JSONObject jsonObject) throws JSONException
    {
        // Stores the universe's identifier rather than the object, matching the map lookup in the
        // JSON constructor.
        jsonObject.put("universe", _universe.getIdentifier());
        jsonObject.put("announceIdentifier", _announceIdentifier);
        jsonObject.put("readDate", _readTimeStamp);
        jsonObject.put("favorited", _favorited);
        jsonObject.put("announce", J.serialize(_announce));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public UniverseModel getUniverse()
    {
        return _universe;
    }

    public String getAnnounceIdentifier()
    {
        return _announceIdentifier;
    }

    public long getReadTimeStamp()
    {
        return _readTimeStamp;
    }

    public boolean isFavorite()
    {
        return _favorited;
    }

    public AnnounceModel getAnnounce()
    {
        return _announce;
    }
}
