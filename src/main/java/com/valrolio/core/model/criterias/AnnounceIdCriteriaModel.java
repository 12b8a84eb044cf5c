/*
 * Carries one announce identifier as a search criterion. It is written as a single Parcel string,
 * as "identifier" in stored JSON, and under the caller's keyRoot in the JSON that builds a search.
 * The constructors taking a Parcel or a JSONObject are the read side of the two write methods, and
 * CREATOR dispatches to them.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère sur l'ID d'une annonce.
 */
public class AnnounceIdCriteriaModel implements CriteriaModel {


	/** Identifiant de l'annonce. */
	private final String _identifier;


	/**
	 * Constructeur.
	 * 
	 * @param identifier
	 *            Identifiant de l'annonce.
	 */
	public AnnounceIdCriteriaModel(final String identifier) {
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
		// keyRoot lets the caller pick the search field name. A null identifier leaves that key
		// absent, because JSONObject.put with a null value removes the mapping.
		o.put(keyRoot, _identifier);
	}


	@Override
	public int describeContents() {
		// Returning 0 tells Android that the parcel holds no special objects such as file
		// descriptors.
		return 0;
	}


	public static final JSONableAndParcelable.Creator<AnnounceIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AnnounceIdCriteriaModel>() {
		@Override
		public AnnounceIdCriteriaModel[] newArray(final int size) {
			return new AnnounceIdCriteriaModel[size];
		}

		@Override
		public AnnounceIdCriteriaModel createFromParcel(Parcel in) {
			return new AnnounceIdCriteriaModel(in);
		}

		@Override
		public AnnounceIdCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new AnnounceIdCriteriaModel(src);
		}
	};


	public AnnounceIdCriteriaModel(final Parcel src) {
		// readString returns null when a null identifier was written, so null survives a Parcel
		// round trip.
		_identifier = src.readString();
	}


	public AnnounceIdCriteriaModel(final JSONObject src) {
		// The key read here matches the one written by writeToJSON.
		_identifier = J.optFString(src, "identifier");
	}


	@Override
	public String toString() {
		return String.format("[AnnounceIdCriteriaModel: %s]", _identifier);
	}


}
