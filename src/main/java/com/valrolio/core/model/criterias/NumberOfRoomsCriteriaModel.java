/*
 * Carries a minimum and a maximum room count as a search criterion. writeToParcel and the Parcel
 * constructor exchange the two bounds as ints in order. writeToJSON and the JSON constructor
 * exchange them under "numberOfRoomsMin" and "numberOfRoomsMax". writeIntoSearchJSON turns them
 * into a two-element array under the caller's key, and CREATOR selects the constructor for each
 * source.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberOfRoomsCriteriaModel implements CriteriaModel {


	/**
	 * No check ties the two bounds together, so the minimum may exceed the maximum if the caller
	 * passes it that way.
	 */
	private final int _numberOfRoomsMin;
	private final int _numberOfRoomsMax;


	public NumberOfRoomsCriteriaModel(final int numberOfRoomsMin, final int numberOfRoomsMax) {
		super();
		_numberOfRoomsMin = numberOfRoomsMin;
		_numberOfRoomsMax = numberOfRoomsMax;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The Parcel layout is min then max, and the Parcel constructor must read in that order.
		dest.writeInt(_numberOfRoomsMin);
		dest.writeInt(_numberOfRoomsMax);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("numberOfRoomsMin", _numberOfRoomsMin);
		o.put("numberOfRoomsMax", _numberOfRoomsMax);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public int getNumberOfRoomsMin() {
		return _numberOfRoomsMin;
	}


	public int getNumberOfRoomsMax() {
		return _numberOfRoomsMax;
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// The array always holds two entries in [min, max] order. For example, rooms 2 to 5 give
		// [2, 5] under keyRoot.
		JSONArray range = new JSONArray();
		range.put(_numberOfRoomsMin);
		range.put(_numberOfRoomsMax);
		o.put(keyRoot, range);
	}


	public static final JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<NumberOfRoomsCriteriaModel>() {
		@Override
		public NumberOfRoomsCriteriaModel[] newArray(final int size) {
			return new NumberOfRoomsCriteriaModel[size];
		}


		@Override
		public NumberOfRoomsCriteriaModel createFromParcel(Parcel in) {
			return new NumberOfRoomsCriteriaModel(in);
		}


		@Override
		public NumberOfRoomsCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new NumberOfRoomsCriteriaModel(src);
		}
	};


	public NumberOfRoomsCriteriaModel(final Parcel src) {
		// These reads follow the same order as writeToParcel, so each bound lands in its own
		// field.
		_numberOfRoomsMin = src.readInt();
		_numberOfRoomsMax = src.readInt();
	}


	public NumberOfRoomsCriteriaModel(final JSONObject src) {
		// 0 is passed to J.optInt for each key as the value for when it is absent. The key names
		// must match writeToJSON.
		_numberOfRoomsMin = J.optInt(src, "numberOfRoomsMin", 0);
		_numberOfRoomsMax = J.optInt(src, "numberOfRoomsMax", 0);
	}


	@Override
	public String toString() {
		return String.format("[NumberOfRoomsCriteriaModel: %s %s]", _numberOfRoomsMin, _numberOfRoomsMax);
	}


}
