/*
 * Describes an agency as the contact details handled by ContactModel plus its own identifiers,
 * description, download link and a per-universe count map, and moves it through Parcel and JSON.
 * In each format the superclass writes and reads its part first, then this class handles its own
 * fields in the same order. The count map is keyed by UniverseModel in memory but by universe
 * identifier string when serialized. Both reading constructors resolve those strings through
 * UniverseModel.universeByIdentifierMap. Only positive counts for known universes survive a read,
 * so a map holding a zero count comes back without that entry.
 */
package com.valrolio.core.model.agencies;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgencyModel	extends ContactModel
{
	/**
	 * Serves both Parcel and JSON readers; createFromParcel relies on the Parcel constructor
	 * reading fields in exactly the order writeToParcel writes them.
	 */
	public final static Parcelable.Creator<AgencyModel> CREATOR = new JSONableAndParcelable.Creator<AgencyModel>()
	{
		public AgencyModel[] newArray(final int size)
		{
			return new AgencyModel[size];
		}

		public AgencyModel createFromParcel(final Parcel in)
		{
			return new AgencyModel(in);
		}

		public AgencyModel createFromJSON(final JSONObject serialization)
			throws JSONException
		{
			return new AgencyModel(serialization);
		}
	};

	private final String _identifier;
	private final String _prestoIdentifier;
	private final String _description;
	private final String _appDownloadLink;
	/**
	 * Count per universe, read-only for callers; after a read from Parcel or JSON every value in
	 * it is greater than zero.
	 */
	private final Map<UniverseModel, Integer> _countByUniverseMap;

	public AgencyModel(final String identifier, final String prestoIdentifier, final String description, final String appDownloadLink, final String name, final String type, final LocalityModel locality, final String localityAddress, final String email, final String phoneNumber, final String faxNumber, final double geolocationLatitude, final double geolocationLongitude, final RemoteImageDescriptor logoDescriptor, final Map<UniverseModel, Integer> countByUniverseMap)
	{
		super(name, type, locality, localityAddress, email, phoneNumber, faxNumber, geolocationLatitude, geolocationLongitude, logoDescriptor);

		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_appDownloadLink = appDownloadLink;
		// Collections.unmodifiableMap wraps the given map without copying it, so the caller must
		// not change countByUniverseMap afterwards; a null map throws NullPointerException here.
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
	}

	public AgencyModel(final Parcel in)
	{
		// The superclass consumes its own fields first, and the reads below must follow the order
		// used in writeToParcel.
		super(in);

		final String identifier = in.readString();
		final String prestoIdentifier = in.readString();
		final String description = in.readString();
		final String appDownloadLink = in.readString();
		// Keys of this bundle are universe identifiers and its values are the counts, as built in
		// writeToParcel.
		final Bundle countBundle = in.readBundle(getClass().getClassLoader());

		final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
		for (final String universeIdentifier : countBundle.keySet())
		{
			final UniverseModel universe = UniverseModel.universeByIdentifierMap.get(universeIdentifier);
			final int count = countBundle.getInt(universeIdentifier, 0);

			// Drops non-positive counts and identifiers missing from universeByIdentifierMap: a
			// bundle of u1=3, u2=0 and an unknown key x=5 yields only u1 mapped to 3. A key whose
			// value is not an int reads as 0 and is dropped as well.
			if ((count > 0) && (universe != null))
				countByUniverseMap.put(universe, count);
		}

		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_appDownloadLink = appDownloadLink;
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		super.writeToParcel(out, flags);

		// Flattens the map to identifier keys so it fits in a Bundle; a zero or negative count is
		// still written but is filtered out when read back.
		final Bundle countBundle = new Bundle();
		for (final Map.Entry<UniverseModel, Integer> countEntry : _countByUniverseMap.entrySet())
		{
			final UniverseModel universe= countEntry.getKey();

			countBundle.putInt(universe.getIdentifier(), countEntry.getValue());
		}

		out.writeString(_identifier);
		out.writeString(_prestoIdentifier);
		out.writeString(_description);
		out.writeString(_appDownloadLink);
		out.writeBundle(countBundle);
	}

	public AgencyModel(final JSONObject serialization)
		throws JSONException
	{
		super(serialization);

		final String identifier = J.optFString(serialization, "identifier");
		final String prestoIdentifier = J.optFString(serialization, "prestoIdentifier");
		final String description = J.optFString(serialization, "description");
		final String appDownloadLink = J.optFString(serialization, "appDownloadLink");
		// countByUniverse is optional; when it is absent the map simply stays empty.
		final JSONObject countJSON = serialization.optJSONObject("countByUniverse");

		final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
		if (countJSON != null)
		{
			final Iterator<String> iterator = countJSON.keys();

			while (iterator.hasNext())
			{
				final String universeIdentifier = iterator.next();
				final UniverseModel universe = UniverseModel.universeByIdentifierMap.get(universeIdentifier);
				// optInt gives 0 for a missing or non-numeric value, which the filter below then
				// discards, the same rule as on the Parcel path.
				final int count = countJSON.optInt(universeIdentifier, 0);

				if ((count > 0) && (universe != null))
					countByUniverseMap.put(universe, count);
			}
		}

		_identifier = identifier;
		_prestoIdentifier = prestoIdentifier;
		_description = description;
		_countByUniverseMap = Collections.unmodifiableMap(countByUniverseMap);
		_appDownloadLink = appDownloadLink;
	}

	@Override
	public void writeToJSON(final JSONObject serialization)
		throws JSONException
	{
		super.writeToJSON(serialization);

		// Mirrors the Parcel form as a nested object from universe identifier to count, read back
		// by the JSON constructor under countByUniverse.
		final JSONObject countJSON = new JSONObject();
		for (final Map.Entry<UniverseModel, Integer> countEntry : _countByUniverseMap.entrySet())
		{
			final UniverseModel universe= countEntry.getKey();

			countJSON.put(universe.getIdentifier(), countEntry.getValue());
		}

		serialization.put("identifier", _identifier);
		serialization.put("prestoIdentifier", _prestoIdentifier);
		serialization.put("description", _description);
		serialization.put("appDownloadLink", _appDownloadLink);
		serialization.put("countByUniverse", countJSON);
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written into the Parcel, so no content flags are reported.
		return 0;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public String getPrestoIdentifier()
	{
		return _prestoIdentifier;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getAppDownloadLink() { return _appDownloadLink;}

	/**
	 * The returned map is read-only, so callers cannot alter the counts.
	 */
	public Map<UniverseModel, Integer> getCountByUniverseMap()
	{
		return _countByUniverseMap;
	}

	@Override
	public String toString()
	{
		return String.format("[AgencyModel: %s,identifier=%s,prestoIdentifier=%s,description=%s,countByUniverseMap=%s]", super.toString(), _identifier, _prestoIdentifier, _description, _countByUniverseMap);
	}
}
