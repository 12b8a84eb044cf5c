/*
 * Wraps a single agency identifier as a search criterion. It is stored in JSON under "identifier",
 * written to a Parcel as one string, and put into the search-building JSON under a key the caller
 * chooses. The Parcel and JSON constructors read back what writeToParcel and writeToJSON write,
 * and CREATOR routes each source to them.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère sur l'ID d'une agence.
 */
public class AgencyCriteriaModel implements CriteriaModel {


	/** Identifiant de l'agence. */
	private final String _identifier;


	/**
	 * Constructeur.
	 * 
	 * @param identifier
	 *            Identifiant de l'agence.
	 */
	public AgencyCriteriaModel(final String identifier) {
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
		// Unlike writeToJSON, this puts the value under keyRoot. With org.json, a null identifier
		// removes that key instead of storing null.
		o.put(keyRoot, _identifier);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public static final JSONableAndParcelable.Creator<AgencyCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AgencyCriteriaModel>() {
		@Override
		public AgencyCriteriaModel[] newArray(final int size) {
			return new AgencyCriteriaModel[size];
		}

		@Override
		public AgencyCriteriaModel createFromParcel(Parcel in) {
			return new AgencyCriteriaModel(in);
		}

		@Override
		public AgencyCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new AgencyCriteriaModel(src);
		}
	};


	public AgencyCriteriaModel(final Parcel src) {
		// This must stay in step with writeToParcel, which writes a single string in the same
		// position.
		_identifier = src.readString();
	}


	public AgencyCriteriaModel(final JSONObject src) {
		// This reads the same "identifier" key that writeToJSON writes, so stored JSON from this
		// class can be rebuilt by CREATOR.createFromJSON.
		_identifier = J.optFString(src, "identifier");
	}


	@Override
	public String toString() {
		return String.format("[AgencyCriteriaModel: %s]", _identifier);
	}


}
