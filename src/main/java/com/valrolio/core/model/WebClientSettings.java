/*
 * Pairs a web client end point with fixed JSON parameters, which applyParameters merges into an
 * outgoing request object.
 */
package com.valrolio.core.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static information about a web client.
 */
public class WebClientSettings {

    private final String _endPoint;

    private final JSONObject _parameters;

    public WebClientSettings(String endPoint, JSONObject parameters) {
        _endPoint = endPoint;
        _parameters = parameters;
    }

    public String getEndPoint() {
        return _endPoint;
    }

    /**
     * Copies each top-level parameter into object and overwrites any key of the same name; a null
     * parameter object leaves object unchanged.
     */
    public void applyParameters(JSONObject object) throws JSONException {
        if (_parameters != null) {
            JSONArray names = _parameters.names();
            // names() is null when there are no parameters
            if (names == null) {
                return;
            }
            int nameIEnd = names.length();
            for (int nameI = 0; nameI != nameIEnd; ++ nameI) {
                String name = names.getString(nameI);
                object.put(name, _parameters.get(name));
            }
        }
    }
}
