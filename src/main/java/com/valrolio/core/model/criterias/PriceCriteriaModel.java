/*
 * Holds a fixed minimum and maximum price pair that can be saved to and restored from an Android
 * Parcel or a JSON object, and written into a search query object. CREATOR rebuilds instances
 * through the Parcel or JSON constructor. The Parcel constructor must read the fields in the same
 * order writeToParcel writes them, minimum first. writeIntoSearchJSON puts the pair under whatever
 * key the caller passes.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price criteria
 */
public class PriceCriteriaModel implements CriteriaModel {

	public static final JSONableAndParcelable.Creator<PriceCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<PriceCriteriaModel>() {

		@Override
		public PriceCriteriaModel[] newArray(int size) {
			return new PriceCriteriaModel[size];
		}

		@Override
		public PriceCriteriaModel createFromParcel(Parcel source) {
			return new PriceCriteriaModel(source);
		}

		@Override
		public PriceCriteriaModel createFromJSON(JSONObject jsonObject) throws JSONException {
			return new PriceCriteriaModel(jsonObject);
		}
	};
	private final int _priceMin;
	private final int _priceMax;

	/**
	 * Constructor
	 *
	 * @param priceMin min price
	 * @param priceMax max price
	 * @see #getPriceMin
	 * @see #getPriceMax
	 */
	public PriceCriteriaModel(int priceMin, int priceMax) {
		_priceMin = priceMin;
		_priceMax = priceMax;
	}

	/**
	 * Parcelable constructor
	 */
	public PriceCriteriaModel(Parcel source) {
		// Reads the fields in the order writeToParcel writes them. Swapping either side would
		// silently swap the bounds.
		_priceMin = source.readInt();
		_priceMax = source.readInt();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_priceMin);
		dest.writeInt(_priceMax);
	}

	/**
	 * JSONable constructor
	 */
	public PriceCriteriaModel(JSONObject jsonObject) {
		_priceMin = J.optInt(jsonObject, "priceMin", 0);
		_priceMax = J.optInt(jsonObject, "priceMax", 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToJSON(JSONObject jsonObject) throws JSONException {
		// These key names must match the ones the JSON constructor reads, or a saved range reloads
		// with other values.
		jsonObject.put("priceMin", _priceMin);
		jsonObject.put("priceMax", _priceMax);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Min price
	 *
	 * @return min price
	 */
	public int getPriceMin() {
		return _priceMin;
	}

	/**
	 * Max price
	 *
	 * @return max price
	 */
	public int getPriceMax() {
		return _priceMax;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeIntoSearchJSON(String searchCriteriaKey, JSONObject searchJSONObject) throws JSONException {
		// The array is positional, so the minimum must be put first. For example, 100000 and
		// 250000 become [100000,250000] under the given key. The values are written as stored and
		// are not reordered.
		JSONArray priceRangeJSONArray = new JSONArray();
		priceRangeJSONArray.put(_priceMin);
		priceRangeJSONArray.put(_priceMax);
		searchJSONObject.put(searchCriteriaKey, priceRangeJSONArray);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return String.format("[PriceCriteriaModel: %s %s]", _priceMin, _priceMax);
	}
}
