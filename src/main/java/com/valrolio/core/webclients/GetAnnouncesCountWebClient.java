/*
 * Requests the number of announces matching a search. launch takes the endpoint from the
 * universe's "GetAnnouncesCount" settings or falls back to "get_ad_count". Besides the search
 * parameters, only site is sent. The response is expected to be a bare number rather than a JSON
 * object.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import org.json.JSONObject;

public class GetAnnouncesCountWebClient extends JSONWebClient<GetAnnouncesCountWebClientListener> {
    private final Context _context;

    public GetAnnouncesCountWebClient(GetAnnouncesCountWebClientListener listener, Context context) {
        super(listener, 0, true);
        _context = context;
    }

    public boolean launch(SearchModel search, PlatformModel platform) throws Exception {
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings configuration = null;
        if (search.getUniverse() != null) {
            configuration = search.getUniverse().getWebClientSettings("GetAnnouncesCount", _context);
        }
        String endPoint = configuration != null ? configuration.getEndPoint() : "get_ad_count";
        if (configuration != null) configuration.applyParameters(parametersJSON);

        search.fillParametersJSON(parametersJSON);
        parametersJSON.put("site", platform.getSite());

        return (launchWithRequest(platform.getWebServiceGetRequest(endPoint, parametersJSON)));
    }

    @Override
    protected void onFinishedRequestWithValue(Object value) {
        if (value instanceof Number) {
            Number count = (Number) value;

            _listener.onRetrievedAnnouncesCount(count.intValue(), this);
        } else
            failWithException(new NumberFormatException("Not an number"));
    }
}
