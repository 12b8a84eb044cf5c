package com.talrirex.mobile.tracking.xiti;

import android.content.Context;

import com.at.ATParams;
import com.at.ATTag;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.tracking.EventTrackingDefinition;
import com.talrirex.mobile.tracking.EventsDataProvider;
import com.talrirex.mobile.tracking.EventsTracker;
import com.talrirex.mobile.tracking.EventsTrackerTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * XitiEventsTracker
 * 
 * Tracker to send events to Xiti.
 * 
 */
public class XitiEventsTracker implements EventsTracker {
	// Factory-level configuration settings
	public static final String TrackerXtSite = "trackerXtSite";
	public static final String TrackerXtsd = "trackerXtsd";

	// Tracking-specific settings
	public static final String XtPage = "xtPage";
	/**
	 * Each value can be given directly under its key (e.g. xtPage) or indirectly under the
	 * matching *DataKey entry, which names a data provider entry. The direct value wins when both
	 * are present.
	 */
	public static final String XtPageDataKey = "xtPageDataKey";
	public static final String XtOrigin = "xtOrigin";
	public static final String XtOriginDataKey = "xtOriginDataKey";
	public static final String XtClick = "xtClick";
	public static final String XtClickDataKey = "xtClickDataKey";
	public static final String XtClickType = "xtClickType";
	public static final String XtClickTypeDataKey = "xtClickTypeDataKey";
	public static final String XtCustom = "xtCustom";

	/**
	 * Set by initialize and read by subclasses, so initialize must run before any tracking.
	 */
	protected Context _context;
	protected String _xtSite;
	protected String _xtSubDomain;
	private final Map<String, String> _customDataMap = new HashMap<String, String>();

	@Override
	public void initialize(JSONObject configurationJSON, Context context) throws Exception {
		_context = context;

		// Read factory level settings
		_xtSite = EventsTrackerTools.convertResourceString(J.optFString(configurationJSON, TrackerXtSite), context);
		_xtSubDomain = EventsTrackerTools.convertResourceString(J.optFString(configurationJSON, TrackerXtsd),
				context);
		// A missing site or subdomain stops initialization before ATTag.init is called.
		if (_xtSite == null) {
			throw new RuntimeException("trackerXtSite must be provided.");
		}
		if (_xtSubDomain == null) {
			throw new RuntimeException("trackerXtsd must be provided.");
		}

		ATTag.init(context, _xtSubDomain, _xtSite);
	}

	@Override
	public boolean track(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider) {
		// The page is tried first, and a click only when no page name is found. A definition
		// carrying both is tracked as a page only.
		if (!_trackPage(trackingDef, dataProvider) && !_trackClick(trackingDef, dataProvider)) {
			CLog.w("XitiEventsTracker: Neither a valid page or a click.");
			return false;
		}

		return true;
	}

	@Override
	public String getName() {
		return "Xiti";
	}

	/**
	 * Attempts to track a page according to the configuration.
	 * 
	 * @param trackingDef
	 *            Event Tracking definition describing the event to track.
	 * @param dataProvider
	 *            Data Provider that may be required to track the event.
	 * @return <strong>true</strong>, if the event was identified as a valid page and attempted to be tracked,
	 *         <strong>false</strong> otherwise.
	 */
	private boolean _trackPage(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider) {
		// Only the page name is required. The origin may be null, and then no "xto" parameter is
		// sent.
		String page = _readEventData(trackingDef, dataProvider, XtPage, XtPageDataKey, _context);
		if (page == null) {
			// We check for the required page name here, not the origin
			return false;
		}

		String origin = _readEventData(trackingDef, dataProvider, XtOrigin, XtOriginDataKey, _context);

		// Read custom data, print, track !
		_readCustomData(trackingDef.getConfig().optJSONObject(XtCustom), _customDataMap);
		// The same map instance is refilled on every event, so trackPage overrides must not keep
		// it after returning.
		CLog.d("XitiEventsTracker: Page " + page + _summarizeCustomData(_customDataMap));
		trackPage(page, origin, _customDataMap);
		return true;
	}

	/**
	 * Attempts to track a click according to the configuration.
	 * 
	 * @param trackingDef
	 *            Event Tracking definition describing the event to track.
	 * @param dataProvider
	 *            Data Provider that may be required to track the event.
	 * @return <strong>true</strong>, if the event was identified as a valid click and attempted to be tracked,
	 *         <strong>false</strong> otherwise.
	 */
	private boolean _trackClick(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider) {
		String click = _readEventData(trackingDef, dataProvider, XtClick, XtClickDataKey, _context);
		if (click == null) {
			return false;
		}

		String clickTypeString = _readEventData(trackingDef, dataProvider, XtClickType, XtClickTypeDataKey,
				_context);
		if (clickTypeString == null) {
			return false;
		}

		// Check the click type -- map it to an ATParams enum value
		try {
			// valueOf needs the exact, case-sensitive name of an ATParams.clicType constant. An
			// unknown name throws and ends up in the warning below.
			ATParams.clicType clickType = ATParams.clicType.valueOf(clickTypeString);
			if (clickType != null) {
				// Read custom data, print, track !
				_readCustomData(trackingDef.getConfig().optJSONObject(XtCustom), _customDataMap);
				CLog.d("XitiEventsTracker: Click " + click + "-" + clickTypeString
						+ _summarizeCustomData(_customDataMap));
				trackClick(click, clickType, _customDataMap);
				return true;
			}
		} catch (Exception e) {
			CLog.w("XitiEventsTracker: Click Type is wrong !");
		}
		return false;
	}

	/**
	 * Helper that reads basic string event data, either directly from the event configuration or through the data
	 * provider.
	 * 
	 * @return The data read, or <strong>null</strong> if none was found.
	 */
	private static String _readEventData(EventTrackingDefinition trackingDef, EventsDataProvider dataProvider,
			String directKey, String dataKeyKey, Context context) {
		// Check for an explicit string first, and if not found, retrieve and convert
		// from the data provider
		String ret = null;
		JSONObject config = trackingDef.getConfig();
		// The direct key is read first. The data provider is only asked when it is absent.
		ret = J.optFString(config, directKey);
		if (ret == null) {
			// One more attempt to retrieve from the data provider
			if (dataProvider == null) {
				return null;
			}
			String dataKey = J.optFString(config, dataKeyKey);
			if (dataKey == null) {
				return null;
			}
			// Any provider object is accepted and turned into text through toString.
			Object retObj = dataProvider.getEventData(dataKey, Object.class);
			if (retObj != null) {
				ret = retObj.toString();
			}
		}

		// Check for <value> inner replacement
		if (ret != null) {
			// Applied to direct and provider values alike. dataProvider may be null here when the
			// value came from the direct key.
			ret = EventsTrackerTools.treatDataString(ret, dataProvider, context);
		}

		return ret;
	}

	protected void trackPage(String page, String origin, Map<String, String> customDataMap) {
		ATParams params = new ATParams();
		params.setPage(page);
		if (origin != null) {
			params.put("xto", origin);
		}
		if (!customDataMap.isEmpty()) {
			params.putAll(customDataMap);
		}
		params.xt_sendTag();
	}

	protected void trackClick(String click, ATParams.clicType type, Map<String, String> customDataMap) {
		ATParams params = new ATParams();
		if (!customDataMap.isEmpty()) {
			params.putAll(customDataMap);
		}
		// Custom data is put into the params before the click is sent.
		params.xt_click(null, click, type);
	}

	/**
	 * Helper that attempts to read all string custom data from the given JSON.
	 */
	private static void _readCustomData(JSONObject customDataJSON, Map<String, String> customDataMap) {
		// Cleared first so keys from a previous event never carry over. An absent XtCustom object
		// leaves the map empty.
		customDataMap.clear();
		if (customDataJSON != null) {
			for (Iterator<String> it = customDataJSON.keys(); it.hasNext();) {
				String key = it.next();
				// Keys for which optFString returns null are left out of the map.
				String value = J.optFString(customDataJSON, key, null);
				if (value != null) {
					customDataMap.put(key, value);
				}
			}
		}
	}

	/**
	 * Generates a string to summarize the given custom data, to print to the user or the logs.
	 */
	protected static String _summarizeCustomData(Map<String, String> customDataMap) {
		// Each entry is prefixed with ", ", so the result appends to a log line. For example,
		// {a=1, b=2} gives ", a=1, b=2". An empty map adds nothing.
		if (customDataMap.isEmpty()) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> e : customDataMap.entrySet()) {
			builder.append(", ");
			builder.append(e.getKey());
			builder.append("=");
			builder.append(e.getValue());
		}
		return builder.toString();
	}
}
