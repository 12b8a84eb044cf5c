/*
 * Fetches one agency and parses it into an AgencyModel. parseAgencyJSON is public and static so
 * GetAgenciesWebClient can reuse it for each list item. It combines flat fields, a locality,
 * coordinates, a logo descriptor from the PlatformModel and per-universe sale and rent counts.
 * launch stores the platform that the response callback later passes to the parser.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAgencyWebClient extends JSONWebClient<GetAgencyWebClientListener> {
	private PlatformModel _platform;

	public GetAgencyWebClient(GetAgencyWebClientListener listener) { super(listener, 0, true); }
	
	/**
	 * Unlike the other clients, no universe settings are consulted, so the endpoint is always
	 * "get_agency".
	 */
	public boolean launch(SearchModel search, PlatformModel platform) throws Exception {
		JSONObject parametersJSON = new JSONObject();

		search.fillParametersJSON(parametersJSON);
		_platform = platform;
		parametersJSON.put("site", platform.getSite());
		parametersJSON.put("lang", platform.getLang());

		return (launchWithRequest(platform.getWebServiceGetRequest("get_agency", parametersJSON)));
	}

	public static AgencyModel parseAgencyJSON(JSONObject agencyJSON, PlatformModel platform) {
		String identifier = J.optFString(agencyJSON, "id");
		String prestoIdentifier = J.optFString(agencyJSON, "account");
		String description = J.optFString(agencyJSON, "text");
		String name = J.optFString(agencyJSON, "name");
		String appDownloadLink = J.optFString(agencyJSON, "app_android_download_url");
		LocalityModel locality = _parseLocalityJSON(agencyJSON);
		String address = J.optFString(agencyJSON, "address");
		String emailAddress = J.optFString(agencyJSON, "email");
		String phoneNumber = J.optFString(agencyJSON, "tel");
		String faxNumber = J.optFString(agencyJSON, "fax");
		// NaN is passed as the fallback for both coordinates.
		double latitude = J.optDoubleZero(agencyJSON, "latitude", Double.NaN);
		double longitude = J.optDoubleZero(agencyJSON, "longitude", Double.NaN);
		String logoIdentifier = J.optFString(agencyJSON, "picture");
		RemoteImageDescriptor logoDescriptor = platform.getLogoDescriptorForAgency(identifier, logoIdentifier);
		Map<UniverseModel, Integer> countByUniverseMap = _parseCountByUniverseMap(agencyJSON);

		return (new AgencyModel(identifier, prestoIdentifier, description, appDownloadLink, name, "Agence", locality, address, emailAddress, phoneNumber, faxNumber, latitude, longitude, logoDescriptor, countByUniverseMap));
	}

	@Override
	protected void onFinishedRequestWithJSONObject(JSONObject responseJSON) {
		// The whole response object is treated as the agency; only a null response fails.
		if (responseJSON != null)
			_listener.onRetrievedAgency(parseAgencyJSON(responseJSON, _platform), this);
		else
			failWithException(new IOException("Invalid JSON structure"));
	}

	/**
	 * Keeps the locality when either the name or the post code is present, the same rule as
	 * AnnounceParser.parseAnnounceLocalityJSON.
	 */
	private static LocalityModel _parseLocalityJSON(JSONObject agencyJSON) {
		LocalityModel localityModel = new LocalityModel(null, LocalityLevel.CityLevel, J.optFString(agencyJSON, "locality"), J.optFString(agencyJSON, "post_code"), null, 0);

		return (localityModel.getName() != null || localityModel.getPostalCode() != null? localityModel : null);
	}

	/**
	 * Only positive counts enter the map, and missing keys read as 0. For example, sales 12 and
	 * rents 0 give a single saleUniverse to 12 entry. An agency with neither key gets an empty,
	 * unmodifiable map.
	 */
	private static Map<UniverseModel, Integer> _parseCountByUniverseMap(JSONObject agencyJSON) {
		Map<UniverseModel, Integer> countByUniverseMap = new HashMap<UniverseModel, Integer>();
		int saleCount = agencyJSON.optInt("sales");
		int rentsCount = agencyJSON.optInt("rents");

		if (saleCount > 0) countByUniverseMap.put(UniverseModel.saleUniverse, saleCount);
		if (rentsCount > 0) countByUniverseMap.put(UniverseModel.rentUniverse, rentsCount);

		return (Collections.unmodifiableMap(countByUniverseMap));
	}
}
