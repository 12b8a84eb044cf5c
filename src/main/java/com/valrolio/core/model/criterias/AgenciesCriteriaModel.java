/*
 * Holds a list of agency identifiers as a search criterion. It can write that list to an Android
 * Parcel, to a JSON object kept for storage under "identifiers", and into the JSON used to build a
 * search. The Parcel and JSON constructors read back what writeToParcel and writeToJSON write, and
 * CREATOR sends each source to the matching constructor.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AgenciesCriteriaModel implements CriteriaModel {


	private final List<String> _identifiers;


	public AgenciesCriteriaModel(final List<String> identifiers) {
		// The caller's list is wrapped, not copied, so later changes to that list show through
		// this view. A null list throws here.
		_identifiers = Collections.unmodifiableList(identifiers);
	}


	public AgenciesCriteriaModel(final String identifier) {
		List<String> identifiers = new ArrayList<String>();
		// A null identifier gives an empty list rather than a list holding null.
		if (identifier != null) identifiers.add(identifier);
		_identifiers = Collections.unmodifiableList(identifiers);
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeStringList(_identifiers);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("identifiers", J.serializeStringList(_identifiers));
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		// All identifiers go into one value under keyRoot. That value is built by U.formatStrings
		// from the comma separator and an array copy of the list.
		o.put(keyRoot, U.formatStrings(",", _identifiers.toArray(new String[_identifiers.size()])));
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public static final JSONableAndParcelable.Creator<AgenciesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<AgenciesCriteriaModel>() {
		@Override
		public AgenciesCriteriaModel[] newArray(final int size) {
			return new AgenciesCriteriaModel[size];
		}

		@Override
		public AgenciesCriteriaModel createFromParcel(Parcel in) {
			return new AgenciesCriteriaModel(in);
		}

		@Override
		public AgenciesCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new AgenciesCriteriaModel(src);
		}
	};


	public AgenciesCriteriaModel(final Parcel src) {
		// This reads back the string list that writeToParcel wrote with writeStringList.
		_identifiers = Collections.unmodifiableList(src.createStringArrayList());
	}


	public AgenciesCriteriaModel(final JSONObject src) {
		// optJSONArray returns null instead of throwing when "identifiers" is missing or is not an
		// array. An empty list is passed next to it to J.deserializeStringList.
		_identifiers = Collections.unmodifiableList(J.deserializeStringList(src.optJSONArray("identifiers"), Collections.<String>emptyList()));
	}


	@Override
	public String toString() {
		return String.format("[AgenciesCriteriaModel: %s]", _identifiers);
	}


}
