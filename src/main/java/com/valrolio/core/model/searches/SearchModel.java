package com.valrolio.core.model.searches;

import android.os.Bundle;
import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.CriteriaModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search model
 */
public class SearchModel implements JSONableAndParcelable {

	/** Field name of master identifier/key that should be included into announces query */
	public static final String AnnouncesMasterIdentifiersKey = "master";

	/** Field name of agency identifier/key that should be included into announces query. */
	public static final String AnnouncesAgencyIdentifierKey = "agency";

	/** Field name of localities identifiers/keys that should be included into announces query. */
	public static final String AnnouncesLocalitiesKey = "loc_keys";

	/**
	 * Field name of lowest and highest prices that should be included into announces query
	 * 
	 */
	public static final String AnnouncesPriceKey = "price";

	/** Field name of number of rooms that should be included into announces query */
	public static final String AnnouncesNumberOfRoomsKey = "nb_rooms";

	/** Field name of number of bedroms that should be included into announces query */
	public static final String AnnouncesNumberOfBedroomsKey = "nb_bedrooms";

	/** Field name of area that should be included into announces query */
	public static final String AnnouncesAreaKey = "area";

	/** Field name of annouce identifiers/keys that should be included into announces query */
	public static final String AnnouncesPrestoIdentifiersKey = "presto";

	/** Field name of property types that should be included into announces query */
	public static final String AnnouncesPropertyTypesKey = "property_type";

	/** Field name of edition in agencies query */
	public static final String AgenciesEditionKey = "edition";

	/** Field name of localities identifiers/keys that should be included into agencies query */
	public static final String AgenciesLocalitiesKey = "loc_keys";

	/** Field name of agency identifiers/keys that should be included into agencies query */
	public static final String AgencyIdentifierKey = "id";

	/** Field name of edition in localities query */
	public static final String LocalitiesEditionKey = "edition";

	/** Field name of master identifier/key that should be included into localities query */
	public static final String LocalitiesMasterIdentifiersKey = "master";

	/** Field name of full text that should be included into localities query */
	public static final String LocalitiesFullTextKey = "locality";

	/** Field name of localities identifiers/keys that should be included into localities query */
	public static final String LocalitiesPrestoIdentifiersKey = "presto";

	/** Field name of edition in announces reference query */
	public static final String AnnouncesEditionKey = "edition";

	/** Field name of announce identifiers/keys that should be included into announces reference query */
	public static final String AnnounceIdentifierKey = "id";

	/** Field name of edition in announces count query */
	public static final String AnnouncesCountEditionKey = "edition";

	/** Field name of white label master identifier/key */
	public static final String WhiteLabelMasterIdentifierKey = "master";

	/** Field name of edition in infos articles query */
	public static final String InfosArticlesEditionKey = "edition";

	/** Parcelable creator */
	public static final JSONableAndParcelable.Creator<SearchModel> CREATOR = new JSONableAndParcelable.Creator<SearchModel>() {

		@Override
		public SearchModel[] newArray(int size) {
			return new SearchModel[size];
		}

		@Override
		public SearchModel createFromParcel(Parcel source) {
			return new SearchModel(source);
		}

		@Override
		public SearchModel createFromJSON(JSONObject jsonObject) throws JSONException {
			return new SearchModel(jsonObject);
		}
	};

	private UniverseModel _universe;
	private String _name;
	private String _identifier;
	private long _creationDate;
	private long _readDate;
	/**
	 * This map object is never replaced, only cleared and refilled. Views from getCriteriaByKeyMap
	 * therefore keep tracking it.
	 */
	private final Map<String, CriteriaModel> _criteriaByKeyMap;
	private int _newCount;

	/**
	 * Constructor
	 */
	public SearchModel() {
		// Identifier, name and universe stay null here, and dates and count stay 0 until set.
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>();
	}

	/**
	 * Constructor
	 * 
	 * @param universeModel universe's model to attach to this search model
	 * @param criteriaByKeyMap map of criteria model by their associated key
	 * @see #getUniverse
	 */
	public SearchModel(UniverseModel universeModel, Map<String, CriteriaModel> criteriaByKeyMap) {
		_universe = universeModel;
		// Copies the caller's map, so later changes to it do not reach this search. A null map
		// throws NullPointerException.
		_criteriaByKeyMap = new HashMap<String, CriteriaModel>(criteriaByKeyMap);
	}

	/**
	 * Parcelable constructor.
	 *
	 * @param source parcel to read data from.
	 * @see Parcelable.Creator#createFromParcel
	 */
	@SuppressWarnings("unchecked")
	public SearchModel(Parcel source) {
		// Read order must match writeToParcel exactly: identifier, name, creation date, read date,
		// universe, criteria bundle, new count.
		_identifier = source.readString();
		_name = source.readString();
		_creationDate = source.readLong();
		_readDate = source.readLong();
		_universe = source.readParcelable(getClass().getClassLoader());
		// The class loader lets the bundle rebuild the concrete criteria classes stored with
		// putParcelable.
		Bundle criteriasBundle = source.readBundle(getClass().getClassLoader());
		Map<String, CriteriaModel> criteriaByKeyMap = new HashMap<String, CriteriaModel>();
		for (String criteriaKey : criteriasBundle.keySet()) {
			// Each value is cast to CriteriaModel. Anything else stored under a key throws
			// ClassCastException here.
			criteriaByKeyMap.put(criteriaKey, (CriteriaModel) criteriasBundle.getParcelable(criteriaKey));
		}
		_criteriaByKeyMap = criteriaByKeyMap;
		_newCount = source.readInt();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The bundle is only built here. The parcel constructor depends on the order of the writes
		// below, not on this step.
		Bundle criteriasBundle = new Bundle();
		for (Map.Entry<String, CriteriaModel> criteriaEntry : _criteriaByKeyMap.entrySet()) {
			criteriasBundle.putParcelable(criteriaEntry.getKey(), criteriaEntry.getValue());
		}
		dest.writeString(_identifier);
		dest.writeString(_name);
		dest.writeLong(_creationDate);
		dest.writeLong(_readDate);
		dest.writeParcelable(_universe, 0);
		dest.writeBundle(criteriasBundle);
		dest.writeInt(_newCount);
	}

	/**
	 * JSONable constructor.
	 *
	 * @param jsonObject JSON object to read data from.
	 * @see JSONableAndParcelable.Creator#createFromJSON
	 */
	@SuppressWarnings("unchecked")
	public SearchModel(JSONObject jsonObject) throws JSONException {
		_identifier = J.optFString(jsonObject, "identifier");
		_name = J.optFString(jsonObject, "name");
		_creationDate = J.optLong(jsonObject, "creationDate", 0L);
		_readDate = J.optLong(jsonObject, "readDate", 0L);
		// JSONObject.get throws JSONException when "universe" is absent. The lookup key is
		// whatever writeToJSON stored from getIdentifier().
		_universe = UniverseModel.universeByIdentifierMap.get(jsonObject.get("universe"));
		_criteriaByKeyMap = J.deserializeMap(jsonObject.optJSONObject("criterias"), new HashMap<String, CriteriaModel>());
		_newCount = J.optInt(jsonObject, "newCount", 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToJSON(JSONObject jsonObject) throws JSONException {
		jsonObject.put("identifier", _identifier);
		jsonObject.put("name", _name);
		jsonObject.put("creationDate", _creationDate);
		jsonObject.put("readDate", _readDate);
		// A null universe throws NullPointerException here, so a search needs a universe before it
		// is saved to JSON.
		jsonObject.put("universe", _universe.getIdentifier());
		jsonObject.put("criterias", J.serializeMap(_criteriaByKeyMap));
		jsonObject.put("newCount", _newCount);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Gets universe's model
	 * 
	 * @return {@link UniverseModel}
	 */
	public UniverseModel getUniverse() {
		return _universe;
	}

	/**
	 * Sets universe of search model
	 * 
	 * @param universeModel
	 */
	public void setUniverse(UniverseModel universeModel) {
		_universe = universeModel;
	}

	/**
	 * Sets creation date of this search model
	 * 
	 * @param date creation date
	 */
	public void setCreationDate(long date) {
		_creationDate = date;
	}

	/**
	 * Sets read date of this this search model
	 * 
	 * @param date read date
	 */
	public void setReadDate(long date) {
		_readDate = date;
	}

	/**
	 * Gets searh name
	 * 
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Sets search name
	 * 
	 * @param name new name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * Search unique identifier
	 * 
	 * @return unique identifier
	 */
	public String getIdentifier() {
		return _identifier;
	}

	/**
	 * Sets search unique identifier
	 * 
	 * @param identifier new unique identifier code
	 */
	public void setIdentifier(String identifier) {
		_identifier = identifier;
	}

	/**
	 * Gets creation date timestamp
	 * 
	 * @return creation date
	 */
	public long getCreationDate() {
		return _creationDate;
	}

	/**
	 * Gets last read date timestamp
	 * 
	 * @return read date
	 */
	public long getReadDate() {
		return _readDate;
	}

	/**
	 * Sets the criteria that act on the universe
	 * 
	 * @param criteria new {@link CriteriaModel} or null to remove given key
	 * @param criteriaKey criteria key
	 */
	public void setCriteria(String criteriaKey, CriteriaModel criteria) {
		// Null removes the key, so setCriteria never stores a null value.
		if (criteria == null) {
			_criteriaByKeyMap.remove(criteriaKey);
		} else {
			_criteriaByKeyMap.put(criteriaKey, criteria);
		}
	}

	/**
	 * Gets a criteria model
	 * 
	 * @param criteriaKey criteria key
	 * @return criteria model
	 */
	public CriteriaModel getCriteria(String criteriaKey) {
		return _criteriaByKeyMap.get(criteriaKey);
	}

	/**
	 * Gets a criteria model cast to subclass
	 * 
	 * @param criteriaKey criterai key
	 * @param subClass criteria subclass
	 * @return criteria model or null
	 */
	@SuppressWarnings("unchecked")
	public <CriteriaModelSubClass extends CriteriaModel> CriteriaModelSubClass
			getClassedCriteria(String criteriaKey, Class<? extends CriteriaModelSubClass> subClass) {
		CriteriaModel criteriaModel = _criteriaByKeyMap.get(criteriaKey);
		// isInstance is false for null and for other criteria classes. Both cases return null
		// rather than throwing ClassCastException.
		return subClass.isInstance(criteriaModel) ? subClass.cast(criteriaModel) : null;
	}

	/**
	 * Returns a map of the criterias that act on the universe
	 * 
	 * @return unmodifiable criteria map
	 */
	public Map<String, CriteriaModel> getCriteriaByKeyMap() {
		// This is a read-only view backed by the live map, not a snapshot. Later setCriteria calls
		// show through it.
		return Collections.unmodifiableMap(_criteriaByKeyMap);
	}

	/**
	 * Sets all criteria map
	 * 
	 * @param criteriaMap map of criteria
	 */
	public void setAllCriterias(Map<String, CriteriaModel> criteriaMap) {
		// criteriaMap must not be the view from getCriteriaByKeyMap. That view empties with the
		// clear before putAll reads it, which leaves the search with no criteria.
		_criteriaByKeyMap.clear();
		_criteriaByKeyMap.putAll(criteriaMap);
	}

	/**
	 * Reinitializes default parameters
	 */
	public void reset() {
		// Identifier, universe, read date and new count are kept. Only the creation date, name and
		// criteria are reset.
		setCreationDate(System.currentTimeMillis());
		setName(null);
		_criteriaByKeyMap.clear();
	}

	/**
	 * Gets new annouce count associated to this search
	 * 
	 * @return announce's count
	 */
	public int getNewCount() {
		return _newCount;
	}

	/**
	 * Sets announce's count
	 * 
	 * @param newCount announces count
	 */
	public void setNewCount(int newCount) {
		_newCount = newCount;
	}

	/**
	 * Fills query parameters JSON from current search model
	 * 
	 * @param parametersJSON
	 * @throws JSONException
	 */
	public void fillParametersJSON(JSONObject parametersJSON) throws JSONException {
		// Each criteria writes itself under its own key. For example, PriceCriteriaModel(100000,
		// 250000) under AnnouncesPriceKey adds "price":[100000,250000]. JSONObject.put replaces
		// any value already held under that key.
		for (Map.Entry<String, CriteriaModel> entry : _criteriaByKeyMap.entrySet()) {
			entry.getValue().writeIntoSearchJSON(entry.getKey(), parametersJSON);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return String.format("[SearchModel: universe=%s,criterias=%s]", _universe, _criteriaByKeyMap);
	}
}
