/*
 * Shows page and click events as short Android toasts instead of sending them through ATParams.
 * Configuration, validation and custom-data parsing are all inherited; only the name and the two
 * send hooks change.
 */
package com.talrirex.mobile.tracking.xiti;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.at.ATParams;

import java.util.Map;

/**
 * XitiTestEventsTracker
 * 
 * Tracker to send events to Xiti in test mode.
 * 
 */
public class XitiTestEventsTracker extends XitiEventsTracker {
	private boolean _hasShownIdentifiers = false;

	@Override
	public String getName() {
		return "XitiText";
	}

	@Override
	protected void trackPage(String page, String origin, Map<String, String> customDataMap) {
		// The flag is set before the toast, so the site identifiers read in initialize are shown
		// once per instance, on the first page event.
		if (!_hasShownIdentifiers) {
			_hasShownIdentifiers = true;
			Toast.makeText(_context, "XiTi: xtsd=" + _xtSubDomain + ", xtsite=" + _xtSite, Toast.LENGTH_SHORT)
					.show();
		}

		if (origin != null) {
			Toast.makeText(_context,
					"XitiText: PAGE " + page + " with origin " + origin + _summarizeCustomData(customDataMap),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(_context, "XitiText: PAGE " + page + _summarizeCustomData(customDataMap),
					Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void trackClick(String click, ATParams.clicType type, Map<String, String> customDataMap) {
		// The click type name is upper-cased only for display; nothing is sent.
		Toast.makeText(_context,
				"XiTi: " + type.toString().toUpperCase() + " " + click + _summarizeCustomData(customDataMap),
				Toast.LENGTH_SHORT).show();
	}
}
