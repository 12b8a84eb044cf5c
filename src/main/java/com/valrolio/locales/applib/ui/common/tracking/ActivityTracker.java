package com.valrolio.locales.applib.ui.common.tracking;

import android.content.Context;

import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.locales.applib.LocaleApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to track activities.
 * 
 * @see #trackPageView()
 */
public class ActivityTracker
implements EventsDataProvider {

    /**
     * Gathers the tracking code for any given universe, or the default code if it is unknown.
     */
    public static String getCodeForUniverse(UniverseModel universe) {
        // A null universe, or one with no entry in the map, falls back to the default code, so
        // this never returns null.
        String universeCode = universe != null ? _universeToTrackingCodeMap.get(universe) : null;
        return universeCode != null ? universeCode : _universeDefaultCode;
    }
    private static final String _universeDefaultCode = "Inconnu";
    /**
     * Unmodifiable after the static block, so lookups can't be altered at runtime.
     */
    private static final Map<UniverseModel, String> _universeToTrackingCodeMap;
    static {
        Map<UniverseModel, String> universeToTrackingCodeMap = new HashMap<UniverseModel, String>();
        universeToTrackingCodeMap.put(UniverseModel.saleUniverse, "Achat");
        universeToTrackingCodeMap.put(UniverseModel.gallerySaleUniverse, "GalerieAchat");
        universeToTrackingCodeMap.put(UniverseModel.rentUniverse, "Location");
        _universeToTrackingCodeMap = Collections.unmodifiableMap(universeToTrackingCodeMap);
    }

    /**
     * Gathers the tracking code for any given search order direction.
     */
    public static /* nullable */ String getCodeForOrderDirection(SearchOrderDirectionModel direction) {
        // Returns null both for a null direction and for an identifier with no mapping, such as
        // any id other than the six listed below.
        return direction != null ? _directionCodeByDirectionIdMap.get(direction.getIdentifier()) : null;
    }
    private static final Map<String, String> _directionCodeByDirectionIdMap;
    static {
        Map<String, String> directionCodeByDirectionIdMap = new HashMap<String, String>();
        directionCodeByDirectionIdMap.put("areaAsc", "Surface_Croissante");
        directionCodeByDirectionIdMap.put("areaDesc", "Surface_Decroissante");
        directionCodeByDirectionIdMap.put("priceAsc", "Prix_Croissant");
        directionCodeByDirectionIdMap.put("priceDesc", "Prix_Decroissant");
        directionCodeByDirectionIdMap.put("dateAsc", "Date_Croissante");
        directionCodeByDirectionIdMap.put("dateDesc", "Date_Decroissante");
        _directionCodeByDirectionIdMap = Collections.unmodifiableMap(directionCodeByDirectionIdMap);
    }

    /**
     * Page views use the activity's key, which is read only when trackPageView() is called, not
     * here.
     */
    public ActivityTracker(TrackableActivity trackableActivity, Context context) {
        _context = context;
        _trackableActivity = trackableActivity;
    }

    /**
     * Tracks a page view based on the {@code trackableActivity} invoked in the constructor.
     * <p>
     * Don't forget to {@link #setEventData(String, Object)} before calling this!
     */
    public void trackPageView() {
        trackPageView(_trackableActivity.getPageViewKey());
    }

    /**
     * Tracks a page view based on the {@code pageViewCode}.
     * <p>
     * Don't forget to {@link #setEventData(String, Object)} before calling this!
     */
    public void trackPageView(String pageViewCode) {
        _track(pageViewCode, true);
    }

    /**
     * Tracks a event based on the {@code eventCode}.
     * <p>
     * Don't forget to {@link #setEventData(String, Object)} before calling this!
     */
    public void trackEvent(String eventCode) {
        _track(eventCode, false);
    }

    /** @see #setEventData(String, Object) */
    @Override
    public <Type> /* nullable */ Type getEventData(
            String eventDataKey, Class<Type> eventDataClass) {
        // An absent key returns null directly; only keys that were set, even to null, go through
        // U.get.
        return _eventData.containsKey(eventDataKey) ?
                U.get(_eventData.get(eventDataKey), eventDataClass) : null;
    }

    /**
     * Sets the value of the data ignored if not needed.
     * <p>
     * <b>WARNING</b>: All values are automatically cleared after each track.
     */
    public ActivityTracker setEventData(String eventDataKey, /* nullable */ Object newEventData) {
        // Repeating a key overwrites its value. Returns this so several values can be chained
        // before one track call.
        _eventData.put(eventDataKey, newEventData);
        return this;
    }

    private final Context _context;
    private final TrackableActivity _trackableActivity;
    private final Map<String, Object> _eventData = new HashMap<String, Object>();

    /**
     * The event data is cleared as soon as the tracking center's track call returns. Anything the
     * center reads through getEventData must be read during that call, and every track needs its
     * data set again right before it.
     */
    private void _track(/* nullable */ String eventCode, boolean eventIsPageView) {
        LocaleApplication.getInstance(_context).getTrackingCenter().track(eventCode, eventIsPageView, this);
        _eventData.clear();
    }

}
