package com.valrolio.core.model.criterias;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descripteur d'un critère de recherche.
 */
public interface CriteriaModel extends JSONableAndParcelable {


	/**
	 * Ajoute ce critère au JSON de construction de recherche en utilisant la
	 * clé spécifiée comme racine.
	 * 
	 * @param keyRoot
	 *            Clé racine du critère.
	 * @param o
	 *            Objet JSON destination.
	 * @throws JSONException
	 *             Erreur de formatage.
	 */
	void writeIntoSearchJSON(final String keyRoot, final JSONObject o) throws JSONException;


}
