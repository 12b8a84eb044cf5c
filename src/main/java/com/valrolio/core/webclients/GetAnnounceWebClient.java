/*
 * Fetches one announce together with its agency and parses them with AnnounceParser. launch
 * resolves the endpoint from the universe's "GetAnnounce" settings, falling back to "get_ad", adds
 * option flags, and records the universe and platform that the response callback needs. The
 * listener then gets either the parsed announce or a no-announce signal.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.util.EnumSet;

import org.json.JSONObject;

public class GetAnnounceWebClient extends JSONWebClient<GetAnnounceWebClientListener> {
    private final Context _context;
    private UniverseModel _universe;
    private PlatformModel _platform;

    public GetAnnounceWebClient(GetAnnounceWebClientListener listener, Context context) {
        super(listener, 0, true);

        _context = context;
    }

    public boolean launch(SearchModel search, EnumSet<GetAnnounceWebClientOption> options, PlatformModel platform) throws Exception {
        JSONObject parametersJSON = new JSONObject();
        WebClientSettings configuration = null;
        if (search.getUniverse() != null) {
            configuration = search.getUniverse().getWebClientSettings("GetAnnounce", _context);
        }
        String endPoint = configuration != null ? configuration.getEndPoint() : "get_ad";
        if (configuration != null) configuration.applyParameters(parametersJSON);

        search.fillParametersJSON(parametersJSON);
        // Kept so the parsed announce carries the universe it was requested for.
        _universe = search.getUniverse();
        _platform = platform;
        parametersJSON.put("site", platform.getSite());
        parametersJSON.put("lang", platform.getLang());
        parametersJSON.put("advanced_in_binary", false);

        // Options are put last, so an option key replaces any setting or search parameter with the
        // same name.
        if (options != null)
            for (GetAnnounceWebClientOption option : options)
                parametersJSON.put(option.getOption(), option.isEnabled());

        return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parametersJSON));
    }

    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject responseJSON) {
        // A missing "ad" or "agency", or an ad without an identifier, is reported through
        // onNoAnnounce rather than as a failure.
        JSONObject announceJSON = responseJSON.optJSONObject("ad");
        JSONObject agencyJSON = responseJSON.optJSONObject("agency");

        if (announceJSON != null && agencyJSON != null) {
            AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, agencyJSON, null, null, _universe, _context, _platform);

            if (announce.getIdentifier() != null)
                _listener.onRetrievedAnnounce(announce, this);
            else
                _listener.onNoAnnounce(this);
        } else
            _listener.onNoAnnounce(this);
    }
}
