/*
 * Holds a list of selected PropertyTypeValue entries that can be saved to and restored from a
 * Parcel or a JSON object. The same list is turned into an array of identifiers for a search
 * query. The list constructor stores an unmodifiable view of the caller's list. Callers of
 * getPropertyTypes cannot change it through that list, but later changes made to the original list
 * still show through the view. writeIntoSearchJSON drops entries without an identifier before
 * writing the array under the caller's key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.values.PropertyTypeValue;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Property types criteria
 */
public class PropertyTypesCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<PropertyTypesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PropertyTypesCriteriaModel>() {

		@Override
		public PropertyTypesCriteriaModel[] newArray(int size) {
			return new PropertyTypesCriteriaModel[size];
		}

		@Override
		public PropertyTypesCriteriaModel createFromParcel(Parcel source) {
			return new PropertyTypesCriteriaModel(source);
		}

		@Override
		public PropertyTypesCriteriaModel createFromJSON(JSONObject jsonObject) throws JSONException {
			return new PropertyTypesCriteriaModel(jsonObject);
		}
	};
	private final List<PropertyTypeValue> _propertyTypes;

	/**
	 * Constructor
	 *
	 * @param propertyTypes list of property types
	 * @see #getPropertyTypes
	 */
	public PropertyTypesCriteriaModel(List<PropertyTypeValue> propertyTypes) {
		// Collections.unmodifiableList throws NullPointerException on a null list, so callers must
		// pass a list, even an empty one.
		_propertyTypes = Collections.unmodifiableList(propertyTypes);
	}

	/**
	 * Parcelable constructor
	 */
	public PropertyTypesCriteriaModel(Parcel source) {
		// This class's loader resolves the element classes that writeList recorded. This instance
		// keeps the list readArrayList returns, without an unmodifiable wrapper.
		_propertyTypes = source.readArrayList(getClass().getClassLoader());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(_propertyTypes);
	}

	/**
	 * JSONable constructor
	 */
	public PropertyTypesCriteriaModel(JSONObject jsonObject) throws JSONException {
		_propertyTypes = J.deserializeList(jsonObject.optJSONArray("propertyTypes"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToJSON(JSONObject jsonObject) throws JSONException {
		// The key "propertyTypes" must match the one the JSON constructor reads back.
		jsonObject.put("propertyTypes", J.serializeList(_propertyTypes));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeIntoSearchJSON(String searchCriteriaKey, JSONObject searchJSONObject) throws JSONException {
		JSONArray propertyTypesJSONArray = new JSONArray();
		// Entries with a null identifier are skipped. For example, three types where one has no
		// identifier yield a two-element array. An empty list still writes an empty array under
		// the key.
		for (PropertyTypeValue propertyType : _propertyTypes) {
			if (propertyType.getIdentifier() != null) {
				propertyTypesJSONArray.put(propertyType.getIdentifier());
			}
		}
		searchJSONObject.put(searchCriteriaKey, propertyTypesJSONArray);
	}

	/**
	 * List of selected property types
	 *
	 * @return list of {@link PropertyTypeValue}
	 */
	public List<PropertyTypeValue> getPropertyTypes() {
		return _propertyTypes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
