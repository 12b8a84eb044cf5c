/*
 * Carries a minimum and a maximum bedroom count as a search criterion. The bounds travel as two
 * ints in a Parcel and as "numberOfBedroomsMin" and "numberOfBedroomsMax" in stored JSON, each
 * read back by its matching constructor through CREATOR. For the search request,
 * writeIntoSearchJSON emits them as a two-element array under the caller's key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberOfBedroomsCriteriaModel implements CriteriaModel {


	/**
	 * The bounds are stored as passed in, and the minimum is not checked against the maximum.
	 */
	private final int _numberOfBedroomsMin;
	private final int _numberOfBedroomsMax;


	public NumberOfBedroomsCriteriaModel(final int numberOfBedroomsMin, final int numberOfBedroomsMax) {
		super();
		_numberOfBedroomsMin = numberOfBedroomsMin;
		_numberOfBedroomsMax = numberOfBedroomsMax;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Order matters: the Parcel constructor reads min first, then max.
		dest.writeInt(_numberOfBedroomsMin);
		dest.writeInt(_numberOfBedroomsMax);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("numberOfBedroomsMin", _numberOfBedroomsMin);
		o.put("numberOfBedroomsMax", _numberOfBedroomsMax);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public int getNumberOfBedroomsMin() {
		return _numberOfBedroomsMin;
	}


	public int getNumberOfBedroomsMax() {
		return _numberOfBedroomsMax;
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// The search value is always [min, max]. For example, a minimum of 1 and a maximum of 3
		// put [1, 3] under keyRoot.
		JSONArray range = new JSONArray();
		range.put(_numberOfBedroomsMin);
		range.put(_numberOfBedroomsMax);
		o.put(keyRoot, range);
	}


	public static final JSONableAndParcelable.Creator<NumberOfBedroomsCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<NumberOfBedroomsCriteriaModel>() {
		@Override
		public NumberOfBedroomsCriteriaModel[] newArray(final int size) {
			return new NumberOfBedroomsCriteriaModel[size];
		}


		@Override
		public NumberOfBedroomsCriteriaModel createFromParcel(Parcel in) {
			return new NumberOfBedroomsCriteriaModel(in);
		}


		@Override
		public NumberOfBedroomsCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new NumberOfBedroomsCriteriaModel(src);
		}
	};


	public NumberOfBedroomsCriteriaModel(final Parcel src) {
		// These reads mirror writeToParcel field for field. Reordering either side would swap the
		// bounds.
		_numberOfBedroomsMin = src.readInt();
		_numberOfBedroomsMax = src.readInt();
	}


	public NumberOfBedroomsCriteriaModel(final JSONObject src) {
		// Each key is read with 0 passed to J.optInt as the value for when it is missing. The key
		// names match those in writeToJSON.
		_numberOfBedroomsMin = J.optInt(src, "numberOfBedroomsMin", 0);
		_numberOfBedroomsMax = J.optInt(src, "numberOfBedroomsMax", 0);
	}


	@Override
	public String toString() {
		// Both bounds are printed in order, min then max.
		return String.format("[NumberOfBedroomsCriteriaModel: %s %s]", _numberOfBedroomsMin, _numberOfBedroomsMax);
	}


}
