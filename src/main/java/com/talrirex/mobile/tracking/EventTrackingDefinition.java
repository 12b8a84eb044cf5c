package com.talrirex.mobile.tracking;

import org.json.JSONObject;

/**
 * One entry of the tracking plan's "events" object; the {@link EventsTrackingCenter} maps it by its event key.
 */
public class EventTrackingDefinition
{
    private final JSONObject _config;

    public EventTrackingDefinition(String key, JSONObject config)
    {
        _config = config;
    }

    public JSONObject getConfig()
    {
        return _config;
    }
}
