/*
 * Holds free text as a search criterion. The text is written as one Parcel string, stored in JSON
 * under "value", and placed under the caller's keyRoot in the search-building JSON. The Parcel and
 * JSON constructors undo writeToParcel and writeToJSON, and CREATOR calls them.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère "fulltext".
 */
public class FullTextCriteriaModel implements CriteriaModel {


	/** Valeur du critère. */
	private final String _value;


	/**
	 * Constructeur.
	 * 
	 * @param value
	 *            Valeur du critère full text.
	 */
	public FullTextCriteriaModel(final String value) {
		_value = value;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_value);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		// The storage key "value" must match the one read by the JSON constructor.
		o.put("value", _value);
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// The text goes under keyRoot exactly as held, with no splitting or trimming here. A null
		// value leaves the key absent.
		o.put(keyRoot, _value);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public String getValue() {
		return _value;
	}


	public static final JSONableAndParcelable.Creator<FullTextCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<FullTextCriteriaModel>() {
		@Override
		public FullTextCriteriaModel[] newArray(final int size) {
			return new FullTextCriteriaModel[size];
		}

		@Override
		public FullTextCriteriaModel createFromParcel(Parcel in) {
			return new FullTextCriteriaModel(in);
		}

		@Override
		public FullTextCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new FullTextCriteriaModel(src);
		}
	};


	public FullTextCriteriaModel(final Parcel src) {
		// The Parcel holds only this one string, written by writeToParcel.
		_value = src.readString();
	}


	public FullTextCriteriaModel(final JSONObject src) {
		// This reads back the "value" key written by writeToJSON.
		_value = J.optFString(src, "value");
	}


	@Override
	public String toString() {
		return String.format("[FullTextCriteriaModel: %s]", _value);
	}


}
