/*
 * Parses per-service web client settings. The outer JSON maps a service name to an object holding
 * an "endPoint" string and a "parameters" object. parseFrom iterates the names and keeps one
 * WebClientSettings for each value that is a JSON object; other values are skipped.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.WebClientSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebClientSettingsParser {

    public static WebClientSettings parseSettingsFrom(JSONObject wsSettingsJSON) {
        String endPoint = J.optFString(wsSettingsJSON, "endPoint");
        // optJSONObject gives null when "parameters" is absent or not an object, and that null is
        // passed on to WebClientSettings.
        JSONObject parameters = wsSettingsJSON.optJSONObject("parameters");

        return (new WebClientSettings(endPoint, parameters));
    }

    /**
     * getString can throw JSONException, which is passed on to the caller.
     */
    public static Map<String, WebClientSettings> parseFrom(JSONObject wsSettingsByNameJSON) throws JSONException {
        Map<String, WebClientSettings> wsSettingsByNameMap = new HashMap<String, WebClientSettings>();
        JSONArray wsNames = wsSettingsByNameJSON.names();
        // names() is null for an empty object
        int wsNameIEnd = wsNames != null ? wsNames.length() : 0;

        for (int wsNameI = 0; wsNameI != wsNameIEnd; ++wsNameI) {
            String wsName = wsNames.getString(wsNameI);
            JSONObject wsSettingJSON = wsSettingsByNameJSON.optJSONObject(wsName);

            if (wsSettingJSON != null) {
                WebClientSettings wsSettings = parseSettingsFrom(wsSettingJSON);

                if (wsSettings != null) {
                    wsSettingsByNameMap.put(wsName, wsSettings);
                }
            }
        }

        return (wsSettingsByNameMap);
    }
}
