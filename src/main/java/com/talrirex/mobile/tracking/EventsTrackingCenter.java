/*
 * Loads an events tracking plan from a JSON raw resource when constructed. Its "trackers" array is
 * turned into EventsTracker instances by class name through reflection, and its "events" object
 * becomes a map of definitions keyed by event. track() looks up the definition, hands it to every
 * tracker, follows "alsoTrigger" chains while guarding against loops, and drops page views that
 * follow the last accepted one by less than 125 ms. If loading throws, both collections are empty
 * and track only logs.
 */
package com.talrirex.mobile.tracking;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsTrackingCenter
{
    /******************************************************
     * Configuration Parameters Keys
     ******************************************************/

    public static final String AlsoTriggerKey = "alsoTrigger";
    /**
     * The top-level object that maps each event key to its configuration object.
     */
    public static final String EventsKey = "events";
    public static final String TrackerClassNameKey = "className";
    /**
     * The top-level array of tracker configurations, each naming its class under className.
     */
    public static final String TrackersKey = "trackers";

    /******************************************************
     * Instance Methods
     ******************************************************/

    public EventsTrackingCenter(int eventsTrackingPlanResId, Context resourcesProvider)
    {
        List<EventsTracker> trackers;
        Map<String, EventTrackingDefinition> eventTrackingDefByKeyMap;
        // Any exception here, such as unreadable JSON or a missing "trackers" or "events" key,
        // leaves empty collections instead of failing construction.
        try
        {
            String eventsTrackingPlanString =
                FS.readStringFromRawResource(eventsTrackingPlanResId, "UTF-8", resourcesProvider);
            JSONObject eventsTrackingPlanJSON = new JSONObject(eventsTrackingPlanString);
            trackers =
                _parseEventsTracker(eventsTrackingPlanJSON.getJSONArray(TrackersKey), resourcesProvider);
            eventTrackingDefByKeyMap =
                _parseEventTrackingDefinitionByKeyMap(eventsTrackingPlanJSON.getJSONObject(EventsKey));
        }
        catch (Exception e)
        {
            CLog.e("EventsTrackingCenter: Exception while loading the Events Tracking Plan", e);
            eventTrackingDefByKeyMap = Collections.<String, EventTrackingDefinition>emptyMap();
            trackers = Collections.<EventsTracker>emptyList();
        }
        // Both collections are wrapped read-only after being built.
        _eventTrackingDefByKeyMap = Collections.unmodifiableMap(eventTrackingDefByKeyMap);
        _trackers = Collections.unmodifiableList(trackers);
    }

    public void track(String eventKey,
                      boolean isPageView,
                      EventsDataProvider eventsDataProvider)
    {
        if (eventKey != null)
        {
            // Protection against successive pageView tracking
            long now = System.currentTimeMillis();
            // A page view is dropped if it comes less than 125 ms after the last accepted one. For
            // example, with the last one at 1000, a page view at 1100 is refused and one at 1125
            // passes. Other events always pass.
            if (!isPageView || _lastPageViewTrackingTimeStamp + _pageViewTrackingDelay <= now)
            {
                EventTrackingDefinition trackingDef = _eventTrackingDefByKeyMap.get(eventKey);

                if (isPageView)
                {
                    // The timestamp moves even when the event is unmapped or no tracker reports
                    // it, so throttling counts attempts rather than successes.
                    _lastPageViewTrackingTimeStamp = now;
                }

                if (trackingDef != null)
                {
                    // True when at least one tracker reported the event.
                    if (_track(trackingDef, eventsDataProvider))
                    {
                        CLog.i("EventsTrackingCenter: Tracked " + eventKey);
                        // Records every key tracked in the current chain so that alsoTrigger
                        // cycles can be detected.
                        _triggeredEventKeys.add(eventKey);

                        // If the tracked event has "alsoTrigger", track the pointed event
                        String triggeredEventKey =
                            J.optFString(trackingDef.getConfig(), AlsoTriggerKey);

                        if (triggeredEventKey != null)
                        {
                            // For a chain A to B to A, A and B are tracked, then A is found in the
                            // list and the cycle stops with a warning.
                            if (!_triggeredEventKeys.contains(triggeredEventKey))
                            {
                                track(triggeredEventKey, false, eventsDataProvider);
                                // The triggered event is tracked as a non-page view. The return
                                // skips the clear here because the innermost recursive call clears
                                // the list itself.
                                return;
                            }
                            else
                            {
                                CLog.w(
                                        "EventsTrackingCenter : Event triggered has already been tracked before, infinite Loop Avoided ! " +
                                        triggeredEventKey);
                            }
                        }
                    }
                    else
                    {
                        CLog.i("EventsTrackingCenter: Did NOT track " + eventKey);
                    }
                }
                else
                {
                    CLog.i("EventsTrackingCenter: Event " + eventKey + " is not mapped.");
                }
            }
            else
            {
                CLog.w("EventsTrackingCenter: NOT tracking " + eventKey + " - page-view protection.");
            }
        }
        // Clearing at the end gives each top-level call a fresh chain.
        _triggeredEventKeys.clear();
    }

    /******************************************************
     * Private Implementation Details
     ******************************************************/

    private boolean _track(EventTrackingDefinition trackingDef, EventsDataProvider eventsDataProvider)
    {
        boolean wasTracked = false;
        for (EventsTracker tracker : _trackers)
        {
            // The non-short-circuit |= calls every tracker even after one has already succeeded.
            wasTracked |= tracker.track(trackingDef, eventsDataProvider);
        }
        return wasTracked;
    }

    /**
     * Each entry needs a className that implements EventsTracker and can be built by newInstance.
     * An entry that fails any step is logged and skipped, but a non-object element makes
     * getJSONObject throw, which empties the whole plan.
     */
    private static List<EventsTracker> _parseEventsTracker(JSONArray trackersJSON,
                                                           Context resourcesProvider)
        throws JSONException
    {
        List<EventsTracker> trackers = new ArrayList<EventsTracker>();
        for (int i = 0, iEnd = trackersJSON.length(); i != iEnd; ++i)
        {
            JSONObject trackerJSON = trackersJSON.getJSONObject(i);
            if (trackerJSON != null)
            {
                String trackerClassName = J.optFString(trackerJSON, TrackerClassNameKey);
                if (trackerClassName != null)
                {
                    try
                    {
                        Class<?> trackerClass = Class.forName(trackerClassName);
                        if (EventsTracker.class.isAssignableFrom(trackerClass))
                        {
                            Class<? extends EventsTracker> eventsTrackerClass = trackerClass.asSubclass(EventsTracker.class);
                            try
                            {
                                EventsTracker tracker = eventsTrackerClass.newInstance();
                                try
                                {
                                    // The tracker gets its whole JSON entry, and it is kept only
                                    // if initialize does not throw.
                                    tracker.initialize(trackerJSON, resourcesProvider);
                                    CLog.i("EventsTrackersCenter: Initialized tracker #1: " + tracker.getName());
                                    trackers.add(tracker);
                                }
                                catch (Exception e)
                                {
                                    CLog.e("EventsTrackingCenter: Cannot create " + trackerClass, e);
                                }
                            }
                            catch (Exception e)
                            {
                                CLog.e("EventsTrackingCenter: Cannot create " + trackerClass, e);
                            }
                        }
                        else
                        {
                            CLog.e("EventsTrackingCenter: " + trackerClass + " is not implemented EventsTracker.");
                        }
                    }
                    catch (ClassNotFoundException e)
                    {
                        CLog.e("EventsTrackingCenter: Invalid class name " + trackerClassName, e);
                    }
                }
                else
                {
                    CLog.e("EventsTrackingCenter: Missing className property for tracker #" + i);
                }
            }
        }
        return trackers;
    }

    private static Map<String, EventTrackingDefinition> _parseEventTrackingDefinitionByKeyMap(JSONObject eventsTrackingJSON)
    {
        Map<String, EventTrackingDefinition> map = new HashMap<String, EventTrackingDefinition>();
        Iterator<String> jsonI = eventsTrackingJSON.keys();
        while (jsonI.hasNext())
        {
            final String key = jsonI.next();
            // optJSONObject returns null for values that are not objects, so those keys are
            // skipped.
            JSONObject config = eventsTrackingJSON.optJSONObject(key);
            if (key != null && config != null)
            {
                map.put(key, new EventTrackingDefinition(key, config));
            }
        }
        return map;
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private final long _pageViewTrackingDelay = 125;
    /**
     * Starts at 0, so the first page view always passes the 125 ms check.
     */
    private long _lastPageViewTrackingTimeStamp;
    private final List<EventsTracker> _trackers;
    private final Map<String, EventTrackingDefinition> _eventTrackingDefByKeyMap;

    /**
     * Holds the keys of the current alsoTrigger chain. It is searched linearly and cleared at the
     * end of each top-level track.
     */
    private final List<String> _triggeredEventKeys = new ArrayList<String>();
}
