/*
 * Groups a list of agencies under one master identifier and derives from them the total count per
 * universe, the overall announce count, the single universe when only one is present, and the
 * agencies' presto identifiers. Only the master identifier and the agency list are written to
 * Parcel or JSON. Each of the three constructors rebuilds the derived fields from the agencies in
 * the same order. That order is required because the announce count and the lone universe both
 * depend on the freshly built count map.
 */
package com.valrolio.core.model.agencies;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteLabelModel	implements JSONableAndParcelable
{
	public final static Creator<WhiteLabelModel> CREATOR = new Creator<WhiteLabelModel>()
	{
		public WhiteLabelModel[] newArray(final int size)
		{
			return new WhiteLabelModel[size];
		}

		public WhiteLabelModel createFromParcel(final Parcel in)
		{
			return new WhiteLabelModel(in);
		}

		public WhiteLabelModel createFromJSON(final JSONObject serialization)
			throws JSONException
		{
			return new WhiteLabelModel(serialization);
		}
	};

	private final String _masterIdentifier;
	/**
	 * Read-only view of the agencies in their given order; lookups by presto identifier walk it
	 * from front to back.
	 */
	private final List<AgencyModel> _agencies;
	private final Map<UniverseModel, Integer> _countByUniverseMap;
	/**
	 * Sum of every value in _countByUniverseMap, computed once at construction.
	 */
	private final int _announcesCount;
	private final UniverseModel _loneUniverse;
	private final List<String> _prestoIdentifiers;

	public WhiteLabelModel(final String masterIdentifier, final List<AgencyModel> agencies)
	{
		_masterIdentifier = masterIdentifier;
		_agencies = Collections.unmodifiableList(agencies);
		_countByUniverseMap = Collections.unmodifiableMap(_createCountByUniverseMap(agencies));
		_announcesCount = _countAnnounces(_countByUniverseMap);
		_loneUniverse = _retrieveLoneUniverse(_countByUniverseMap);
		_prestoIdentifiers = _retrievePrestoIdentifiers(_agencies);
	}

	public WhiteLabelModel(final Parcel in)
	{
		_masterIdentifier = in.readString();
		// createTypedArrayList pairs with writeTypedList in writeToParcel, rebuilding each element
		// through AgencyModel.CREATOR.
		_agencies = Collections.unmodifiableList(in.createTypedArrayList(AgencyModel.CREATOR));
		_countByUniverseMap = Collections.unmodifiableMap(_createCountByUniverseMap(_agencies));
		_announcesCount = _countAnnounces(_countByUniverseMap);
		_loneUniverse = _retrieveLoneUniverse(_countByUniverseMap);
		_prestoIdentifiers = _retrievePrestoIdentifiers(_agencies);
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags)
	{
		out.writeString(_masterIdentifier);
		out.writeTypedList(_agencies);
	}

	public WhiteLabelModel(final JSONObject serialization)
		throws JSONException
	{
		// getString throws JSONException when masterIdentifier is missing, so that key is
		// required, while agencies is read with optJSONArray and an empty-list fallback.
		_masterIdentifier = serialization.getString("masterIdentifier");
		_agencies = Collections.unmodifiableList(J.deserializeList(serialization.optJSONArray("agencies"), Collections.<AgencyModel>emptyList()));
		_countByUniverseMap = Collections.unmodifiableMap(_createCountByUniverseMap(_agencies));
		_announcesCount = _countAnnounces(_countByUniverseMap);
		_loneUniverse = _retrieveLoneUniverse(_countByUniverseMap);
		_prestoIdentifiers = _retrievePrestoIdentifiers(_agencies);
	}

	@Override
	public void writeToJSON(final JSONObject serialization)
		throws JSONException
	{
		serialization.put("masterIdentifier", _masterIdentifier);
		// Derived fields are not written; every reading constructor recomputes them from the
		// agencies.
		serialization.put("agencies", J.serializeList(_agencies));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public List<AgencyModel> getAgencies()
	{
		return _agencies;
	}

	public Map<UniverseModel, Integer> getCountByUniverseMap()
	{
		return _countByUniverseMap;
	}

	public int getAnnouncesCount()
	{
		return _announcesCount;
	}

	public UniverseModel getLoneUniverse()
	{
		return _loneUniverse;
	}

	public List<String> getPrestoIdentifiers(){ return _prestoIdentifiers; }

	/**
	 * Returns the first agency in list order whose presto identifier equals the argument. A null
	 * argument returns null, and an agency with a null presto identifier never matches.
	 */
	public AgencyModel findAgencyByPrestoIdentifier(final String prestoIdentifier) {
		if (prestoIdentifier != null)
			for (final AgencyModel model : _agencies)
				if (prestoIdentifier.equals(model.getPrestoIdentifier()))
					return model;

		return null;
	}

	@Override
	public String toString()
	{
		return String.format("[WhiteLabelModel: masterIdentifier=%s,agencies=%s,countByUniverseMap=%s,announces=%d,loneUniverse=%s]", _masterIdentifier, _agencies, _countByUniverseMap, _announcesCount, _loneUniverse);
	}

	/**
	 * Sums the counts per universe across all agencies: agency A with u1=2 and u2=1 plus agency B
	 * with u1=3 gives u1=5 and u2=1. A null count inside an agency map adds nothing but still
	 * records that universe key, so it still counts toward the lone-universe check.
	 */
	private static Map<UniverseModel, Integer> _createCountByUniverseMap(final List<AgencyModel> agencies)
	{
		final Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();

		for (final AgencyModel agency : agencies)
		{
			for (final UniverseModel universe : agency.getCountByUniverseMap().keySet())
			{
				final Integer currentCountObject = countByUniverseMap.get(universe);
				int newCount = (currentCountObject != null) ? (int)currentCountObject : 0;

				final Integer countObject = agency.getCountByUniverseMap().get(universe);
				if (countObject != null)
					newCount += countObject;

				countByUniverseMap.put(universe, newCount);
			}
		}

		return countByUniverseMap;
	}

	private static int _countAnnounces(final Map<UniverseModel, Integer> countByUniverseMap)
	{
		int announcesCount = 0;

		// Values from _createCountByUniverseMap are never null, so each unboxing succeeds; for
		// u1=5 and u2=1 this returns 6.
		for (final int universeCount : countByUniverseMap.values())
			announcesCount += universeCount;

		return announcesCount;
	}

	private static UniverseModel _retrieveLoneUniverse(final Map<UniverseModel, Integer> countByUniverseMap)
	{
		// With u1=5 as the only entry the result is u1; with two or more keys, or none at all, it
		// is null.
		return (countByUniverseMap.size() == 1) ? countByUniverseMap.keySet().iterator().next() : null;
	}

	private static List<String> _retrievePrestoIdentifiers(final List<AgencyModel> agencies)
	{
		// Holds one entry per agency in list order, keeping nulls and duplicates, so its indices
		// line up with getAgencies().
		final List<String> agenciesPrestoIdentifiers = new ArrayList<String>(agencies.size());

		for (final AgencyModel agency : agencies)
			agenciesPrestoIdentifiers.add(agency.getPrestoIdentifier());

		return agenciesPrestoIdentifiers;
	}
}
