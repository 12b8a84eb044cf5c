/*
 * Fetches a page of agencies matching a search. launch builds the request parameters and stores
 * the platform. The response callback reuses that platform to parse each item through
 * GetAgencyWebClient.parseAgencyJSON, so launch must run before a response arrives. Results reach
 * the listener with the page offset and total count.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAgenciesWebClient extends JSONWebClient<GetAgenciesWebClientListener> {
    private final Context _context;
    private PlatformModel _platform;

    public GetAgenciesWebClient(GetAgenciesWebClientListener listener, Context context) {
        super(listener, 0, true);

        _context = context;
    }

    /**
     * The endpoint and base parameters come from the universe's "GetAgencies" settings when
     * present, and the endpoint otherwise defaults to "get_agencies". Settings parameters are
     * applied first, so the search, paging, site and lang values put afterwards replace any keys
     * with the same name.
     */
    public boolean launch(SearchModel search, int offset, int limit, boolean fullDetails, PlatformModel platform) throws Exception {
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings configuration = null;
        if (search.getUniverse() != null) {
            configuration = search.getUniverse().getWebClientSettings("GetAgencies", _context);
        }
        String endPoint = configuration != null ? configuration.getEndPoint() : "get_agencies";
        if (configuration != null) configuration.applyParameters(parametersJSON);

        search.fillParametersJSON(parametersJSON);
        parametersJSON.put("start", offset);
        parametersJSON.put("limit", limit);
        parametersJSON.put("full_details", fullDetails);
        // Saved for onFinishedRequestWithJSONObject, which has no other access to the platform.
        _platform = platform;
        parametersJSON.put("site", platform.getSite());
        parametersJSON.put("lang", platform.getLang());

        return (launchWithRequest(platform.getWebServiceGetRequest(endPoint, parametersJSON)));
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject responseJSON) {
        JSONObject searchJSON = responseJSON.optJSONObject("search");
        JSONArray itemsJSON = responseJSON.optJSONArray("items");

        // Both "search" and "items" are required; without either, the request fails with an
        // IOException instead of reporting an empty page.
        if (searchJSON != null && itemsJSON != null) {
            // optInt yields 0 for missing keys, so a "search" block without "start" or "count"
            // reports offset 0 and total 0.
            int offset = searchJSON.optInt("start");
            int total = searchJSON.optInt("count");
            List<AgencyModel> agencies = new ArrayList<AgencyModel>();
            int agencyIEnd = itemsJSON.length();

            for (int agencyI = 0; agencyI != agencyIEnd; ++agencyI) {
                JSONObject agencyJSON = itemsJSON.optJSONObject(agencyI);

                if (agencyJSON != null) {
                    AgencyModel agency = GetAgencyWebClient.parseAgencyJSON(agencyJSON, _platform);

                    if (agency != null)
                        agencies.add(agency);
                }
            }

            // Offset and total come from the response's "search" block, not from the request
            // arguments. Non-object items and items parsed to null are left out of the
            // unmodifiable list.
            _listener.onRetrievedAgencies(Collections.unmodifiableList(agencies), offset, total, this);
        } else
            failWithException(new IOException("Invalid JSON structure"));
    }
}
