package com.talrirex.mobile.tracking;

import android.content.Context;

import org.json.JSONObject;

/**
 * A tracking back-end. Created by {@link EventsTrackingCenter} from the class name in the tracking plan, so an
 * implementation must be a public class with a public no-argument constructor.
 */
public interface EventsTracker
{
    /** Configures the tracker from its entry in the plan's "trackers" array. */
    void initialize(JSONObject configurationJSON, Context context) throws Exception;

    /** @return true if the event was tracked. */
    boolean track(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider);

    String getName();
}
