/*
 * Wraps a single edition identifier as a search criterion. It is persisted as one Parcel string or
 * as "identifier" in a JSON object, and placed under the caller's keyRoot when a search JSON is
 * built. The two reading constructors mirror writeToParcel and writeToJSON, and CREATOR is the
 * entry point that calls them.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère sur l'ID d'une édition.
 */
public class EditionIdCriteriaModel implements CriteriaModel {


	/** Identifiant de l'édition. */
	private final String _identifier;


	/**
	 * Constructeur.
	 * 
	 * @param identifier
	 *            Identifiant de l'édition.
	 */
	public EditionIdCriteriaModel(final String identifier) {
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
		// The search key comes from the caller, not from the "identifier" name used for storage. A
		// null identifier leaves the key absent, since org.json's put removes the entry for null.
		o.put(keyRoot, _identifier);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public static final JSONableAndParcelable.Creator<EditionIdCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<EditionIdCriteriaModel>() {
		@Override
		public EditionIdCriteriaModel[] newArray(final int size) {
			return new EditionIdCriteriaModel[size];
		}

		@Override
		public EditionIdCriteriaModel createFromParcel(Parcel in) {
			return new EditionIdCriteriaModel(in);
		}

		@Override
		public EditionIdCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new EditionIdCriteriaModel(src);
		}
	};


	public EditionIdCriteriaModel(final Parcel src) {
		// The single readString matches the single writeString in writeToParcel, so the Parcel
		// layout is one string.
		_identifier = src.readString();
	}


	public EditionIdCriteriaModel(final JSONObject src) {
		// This uses the same "identifier" key that writeToJSON writes, so JSON stored by this
		// class can be read back here.
		_identifier = J.optFString(src, "identifier");
	}


	@Override
	public String toString() {
		return String.format("[EditionIdCriteriaModel: %s]", _identifier);
	}


}
