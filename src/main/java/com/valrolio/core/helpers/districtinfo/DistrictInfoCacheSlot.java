/*
 * Loads district information for one post code and platform into a shared cache slot, using a web
 * client that reports back through this slot's listener callbacks. loadValue launches the request.
 * The callbacks then store either the model with an estimated size, or null with size 0, through
 * setObjectWithSize. The last result is also kept in a field of its own.
 */
package com.valrolio.core.helpers.districtinfo;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.cache.CacheSlotObserver;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;
import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.core.webclients.GetDistrictInfoWebClient;
import com.valrolio.core.webclients.GetDistrictInfoWebClientListener;

import java.util.List;

/**
 * Cache slot for retrieving district information.
 * 
 */
public class DistrictInfoCacheSlot extends
		CacheSlot<DistrictInfoModel, CacheSlotObserver<DistrictInfoModel>> implements
		GetDistrictInfoWebClientListener {

	private final GetDistrictInfoWebClient _districtInfoWebClient;
	private final String _postCode;
	private final PlatformModel _platform;
	/**
	 * Keeps the last retrieved model referenced by this slot; set to null when the service reports
	 * no district info.
	 */
	private DistrictInfoModel _strongDistrictInfo;

	/**
	 * Constructor.
	 * 
	 * @param postCode
	 *            Post code to load district information for.
	 * @param platform
	 *            Platform to load district information for.
	 * @param parentCache
	 *            Parent cache for the slot to add itself.
	 * @param identifier
	 *            Identifier to use to add this cache slot.
	 */
	public DistrictInfoCacheSlot(String postCode, PlatformModel platform, Cache parentCache,
			String identifier) {
		super(parentCache, identifier);
		_districtInfoWebClient = new GetDistrictInfoWebClient(this);
		_postCode = postCode;
		_platform = platform;
	}

	@Override
	protected void loadValue() {
		try {
			_districtInfoWebClient.launch(_postCode, _platform);
		} catch (Exception x) {
			// A launch failure is only logged; the slot value is not changed here.
			CLog.e("DistrictInfoCacheSlot: Cannot retrieve district info for post code " + _postCode, x);
		}
	}

	@Override
	public void onNoDistrictInfo(GetDistrictInfoWebClient webClient) {
		_strongDistrictInfo = null;
		setObjectWithSize(null, 0);
	}

	@Override
	public void onRetrievedDistrictInfo(DistrictInfoModel districtInfo,
			GetDistrictInfoWebClient webClient) {
		DistrictMarksModel districtMarks = districtInfo.getDistrictMarks();
		List<PointOfInterestModel> POIList = districtInfo.getPointOfInterestList();
		// This is a rough cost estimate. A marks map with 3 categories counts 3 + 2 = 5, and 4
		// points of interest count 4 * 7 = 28, for a size of 33. A missing part adds 0.
		int size =
				(districtMarks != null ? districtMarks.getMarkByCategoryMap().size() + 2 : 0)
						+ (POIList != null ? POIList.size() * 7 : 0);
		setObjectWithSize(districtInfo, size);
		_strongDistrictInfo = districtInfo;
	}

	@Override
	public void onWebClientException(Exception x, WebClient<?, ?> webClient) {
		CLog.e(
				"DistrictInfoCacheSlot: Error while retrieving district info for post code "
						+ _postCode, x);
	}
}
