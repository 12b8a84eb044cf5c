package com.valrolio.core.helpers.districtinfo;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;

/**
 * Helper class for retrieving and/or storing district info.
 * 
 */
public class DistrictInfoHelper implements CacheSlotObserver<DistrictInfoModel> {

	/**
	 * Full identifier form: prefix, site, lang and post code joined by dashes. For example, site
	 * "fr", lang "en" and post code "75001" give "li-districti-fr-en-75001".
	 */
	private static final String _SCHEME_PREFIX = "li-districti-";

	public interface Listener {
		/**
		 * Called when the district info helper has updated its district
		 * info.
		 * 
		 * @param helper
		 *            Helper that updated the district information.
		 */
		public void onDistrictInfoUpdate(DistrictInfoHelper helper);
	}

	private final Listener _listener;
	private String _postCode;
	private DistrictInfoModel _districtInfo;
	private DistrictInfoCacheSlot _cacheSlot;

	/**
	 * Constructor.
	 * 
	 * @param listener
	 *            Listener for when the helper has updated its district
	 *            information.
	 */
	public DistrictInfoHelper(Listener listener) {
		_listener = listener;
	}

	/**
	 * Binds the helper to the given post code.
	 * 
	 * @param postCode
	 *            Post code to retrieve district info for.
	 * @param triggerUpdated
	 *            If should trigger "updated" listener in case there is already that much district info.
	 * @param platform
	 *            Platform to load district information for.
	 */
	public void retrieveForPostCode(String postCode, boolean triggerUpdated,
			PlatformModel platform) {
		// Compares references, so passing the same post code instance again does nothing, even
		// with another platform.
		if (_postCode != postCode) {
			_postCode = postCode;

			// Prepare the cache slot
			if (_cacheSlot != null) {
				// Detached before rebinding so updates for the previous post code no longer reach
				// this helper.
				_cacheSlot.removeObserver(this);
			}
			_cacheSlot = _getSlot(postCode, platform);
			// The slot's current value is applied at once and may be null until loading completes.
			_cacheSlot.addObserver(this, false);

			// Set district info
			_setDistrictInfo(_cacheSlot.getValue(), triggerUpdated);
		}
	}

	/**
	 * Resets the helper by resetting the post code.
	 * 
	 * @param triggerUpdated
	 *            If should trigger "updated" listener in case there is actually
	 *            district information.
	 */
	public void reset(boolean triggerUpdated) {
		_postCode = null;
		if (_cacheSlot != null) {
			_cacheSlot.removeObserver(this);
			_cacheSlot = null;
		}
		// Clearing only calls the listener when there was district info before.
		_setDistrictInfo(null, triggerUpdated);
	}

	/**
	 * Returns the district information, if any.
	 */
	public DistrictInfoModel getDistrictInfo() {
		return _districtInfo;
	}

	@Override
	public void onUpdatedCacheSlotValue(CacheSlot<DistrictInfoModel, ?> cacheSlot,
			DistrictInfoModel value, boolean loadedFromCache) {
		// Ensure the cache slot is the one we are expecting
		if (_cacheSlot == cacheSlot) {
			// Slot updates always notify the listener when the value actually changes.
			_setDistrictInfo(value, true);
		} else {
			CLog.w("DistrictInfoHelper: Invalid cache slot (" + cacheSlot + " instead of "
					+ _cacheSlot + ")");
		}
	}

	//
	// HELPERS
	//

	private static DistrictInfoCacheSlot _getSlot(String postCode, PlatformModel platform) {
		Cache cache = CacheSingleton.getInstance();

		// Both platform and postCode must be non-null here.
		String identifier = _SCHEME_PREFIX + platform.getSite() + "-" + platform.getLang() + "-" + postCode.toString();
		// Slots are shared through the cache, so helpers bound to the same site, lang and post
		// code observe one slot.
		DistrictInfoCacheSlot slot = cache.getSlotForIdentifier(identifier, DistrictInfoCacheSlot.class);
		if (slot == null) {
			// Create the slot
			slot = new DistrictInfoCacheSlot(postCode, platform, cache, identifier);
			cache.put(slot);
		}
		return slot;
	}

	/**
	 * Updates the district info and triggers the listener if needed.
	 * 
	 * @param districtInfo
	 *            District info to set as new district info.
	 * @param triggerUpdated
	 *            If should trigger "updated" listener in case there is actually district information.
	 */
	private void _setDistrictInfo(DistrictInfoModel districtInfo, boolean triggerUpdated) {
		// && binds tighter than ||. The info changes when the old value is non-null and differs,
		// or the new value is non-null and differs. Two nulls give no change and no callback.
		if (_districtInfo != null && !_districtInfo.equals(districtInfo) || districtInfo != null
				&& !districtInfo.equals(_districtInfo)) {
			_districtInfo = districtInfo;

			if (triggerUpdated) {
				_listener.onDistrictInfoUpdate(this);
			}
		}
	}
}
