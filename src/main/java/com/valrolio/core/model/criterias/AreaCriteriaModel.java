/*
 * Carries a minimum and a maximum area as a search criterion. writeToJSON stores them under
 * "areaMin" and "areaMax" for the JSON constructor to read back. writeToParcel writes them as two
 * ints for the Parcel constructor. writeIntoSearchJSON sends them to the search as a two-element
 * array, and CREATOR links the two read paths to their constructors.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCriteriaModel implements CriteriaModel {


	/**
	 * Both bounds are kept as given, and nothing compares the minimum with the maximum.
	 */
	private final int _areaMin;
	private final int _areaMax;


	public AreaCriteriaModel(final int areaMin, final int areaMax) {
		super();
		_areaMin = areaMin;
		_areaMax = areaMax;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(_areaMin);
		dest.writeInt(_areaMax);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("areaMin", _areaMin);
		o.put("areaMax", _areaMax);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public int getAreaMin() {
		return _areaMin;
	}


	public int getAreaMax() {
		return _areaMax;
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// The array order is fixed as [min, max]. For example, areaMin 30 and areaMax 80 put [30,
		// 80] under keyRoot.
		JSONArray range = new JSONArray();
		range.put(_areaMin);
		range.put(_areaMax);
		o.put(keyRoot, range);
	}


	public static final JSONableAndParcelable.Creator<AreaCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AreaCriteriaModel>() {
		@Override
		public AreaCriteriaModel[] newArray(final int size) {
			return new AreaCriteriaModel[size];
		}


		@Override
		public AreaCriteriaModel createFromParcel(Parcel in) {
			return new AreaCriteriaModel(in);
		}


		@Override
		public AreaCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new AreaCriteriaModel(src);
		}
	};


	public AreaCriteriaModel(final Parcel src) {
		// Reads must follow the write order in writeToParcel, min first then max, or the bounds
		// come back swapped.
		_areaMin = src.readInt();
		_areaMax = src.readInt();
	}


	public AreaCriteriaModel(final JSONObject src) {
		// For each bound, 0 is passed to J.optInt as the value for when the key is absent.
		_areaMin = J.optInt(src, "areaMin", 0);
		_areaMax = J.optInt(src, "areaMax", 0);
	}


	@Override
	public String toString() {
		return String.format("[AreaCriteriaModel: %s %s]", _areaMin, _areaMax);
	}


}
