/*
 * Wraps a single master identifier as a search criterion. It is written as one Parcel string,
 * stored as "identifier" in JSON, and placed under the caller's keyRoot when building search JSON.
 * The Parcel and JSONObject constructors mirror the two write methods, and CREATOR hands each
 * source to the right one.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère sur l'ID d'un master.
 */
public class MasterIdCriteriaModel implements CriteriaModel {


	/** Identifiant du master. */
	private final String _identifier;


	/**
	 * Constructeur.
	 * 
	 * @param identifier
	 *            Identifiant du master.
	 */
	public MasterIdCriteriaModel(final String identifier) {
		_identifier = identifier;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(_identifier);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("identifier", _identifier);
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// The field name comes from keyRoot rather than "identifier". A null identifier removes
		// the key instead of adding it, because of how JSONObject.put treats null.
		o.put(keyRoot, _identifier);
	}


	@Override
	public int describeContents() {
		// A value of 0 means the parcel carries no file descriptors or other special objects.
		return 0;
	}


	public static final JSONableAndParcelable.Creator<MasterIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<MasterIdCriteriaModel>() {
		@Override
		public MasterIdCriteriaModel[] newArray(final int size) {
			return new MasterIdCriteriaModel[size];
		}

		@Override
		public MasterIdCriteriaModel createFromParcel(Parcel in) {
			return new MasterIdCriteriaModel(in);
		}

		@Override
		public MasterIdCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new MasterIdCriteriaModel(src);
		}
	};


	public MasterIdCriteriaModel(final Parcel src) {
		// A null written by writeToParcel comes back as null from readString.
		_identifier = src.readString();
	}


	public MasterIdCriteriaModel(final JSONObject src) {
		// The key must stay the same as the one in writeToJSON for stored JSON to round-trip.
		_identifier = J.optFString(src, "identifier");
	}


	@Override
	public String toString() {
		return String.format("[MasterIdCriteriaModel: %s]", _identifier);
	}


}
