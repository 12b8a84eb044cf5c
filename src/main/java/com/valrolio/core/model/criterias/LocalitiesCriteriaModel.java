/*
 * Holds one or more localities, with an optional search radius, as a search criterion.
 * writeToParcel and writeToJSON store the full locality objects plus the radius, and the Parcel
 * and JSON constructors read them back through CREATOR. writeIntoSearchJSON sends only the
 * non-null locality keys and, when the radius is positive, the radius under a derived key.
 */
package com.valrolio.core.model.criterias;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.LocalityModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Critère sur les localités.
 */
public class LocalitiesCriteriaModel implements CriteriaModel {


	/** Liste des localités. */
	private final List<LocalityModel> _localities;

	/** Rayon de recherche autour des localités. */
	private final int _range;


	/**
	 * Constructeur, sans rayon de recherche.
	 * 
	 * @param localities
	 *            Liste des localités.
	 */
	public LocalitiesCriteriaModel(final List<LocalityModel> localities) {
		_localities = Collections.unmodifiableList(localities);
		// The list constructor takes no radius. A radius of 0 makes writeIntoSearchJSON skip the
		// range key.
		_range = 0;
	}


	/**
	 * Constructeur.
	 * 
	 * @param locality
	 *            Localité.
	 * @param range
	 *            Rayon de recherche autour de la localité. Si la valeur
	 *            est <= 0, on ne le prendra pas en compte.
	 */
	public LocalitiesCriteriaModel(final LocalityModel locality, final int range) {
		// Arrays.asList builds a fixed one-element list, so a criterion made by this constructor
		// holds exactly the given locality.
		_localities = Collections.unmodifiableList(Arrays.asList(locality));
		_range = range;
	}


	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// writeList writes each element through Parcel's generic value writing, which throws at
		// runtime for element types it cannot handle. The int after the list must be read back in
		// the same order.
		dest.writeList(_localities);
		dest.writeInt(_range);
	}


	@Override
	public void writeToJSON(final JSONObject o) throws JSONException {
		o.put("localities", J.serializeList(_localities));
		o.put("range", _range);
	}


	@Override
	public void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException {
		JSONArray localitiesKeys = new JSONArray();
		for (LocalityModel l : _localities) {
			// Localities with a null key are left out, so the array can be shorter than the list.
			// For example, three localities where one has a null key give a two-element array.
			if (l.getKey() != null) localitiesKeys.put(l.getKey());
		}
		o.put(keyRoot, localitiesKeys);
		// The radius goes under a key built from keyRoot. For example, keyRoot "loc" and range 10
		// add "loc_range": 10, while a range of 0 or below adds nothing.
		if (_range > 0) o.put(keyRoot + "_range", _range);
	}


	public List<LocalityModel> getLocalities() {
		return _localities;
	}


	public int getRange() {
		return _range;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public static final JSONableAndParcelable.Creator<LocalitiesCriteriaModel> CREATOR = new JSONableAndParcelable.Creator<LocalitiesCriteriaModel>() {
		@Override
		public LocalitiesCriteriaModel[] newArray(final int size) {
			return new LocalitiesCriteriaModel[size];
		}

		@Override
		public LocalitiesCriteriaModel createFromParcel(Parcel in) {
			return new LocalitiesCriteriaModel(in);
		}

		@Override
		public LocalitiesCriteriaModel createFromJSON(JSONObject src) throws JSONException {
			return new LocalitiesCriteriaModel(src);
		}
	};


	public LocalitiesCriteriaModel(final Parcel src) {
		// The list elements are rebuilt with this class's own class loader. The list is stored as
		// readArrayList returns it, without the unmodifiable wrapper that the other constructors
		// apply.
		_localities = src.readArrayList(getClass().getClassLoader());
		_range = src.readInt();
	}


	public LocalitiesCriteriaModel(final JSONObject src) throws JSONException {
		_localities = J.deserializeList(src.optJSONArray("localities"));
		// getInt throws JSONException when "range" is missing or not numeric. By contrast,
		// optJSONArray above returns null for a missing array instead of throwing.
		_range = src.getInt("range");
	}


}
