package com.valrolio.locales.applib.ui.districtinfo.pois.choices;

import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.data.extra.PointsOfInterestSupport;

import java.util.Collections;
import java.util.List;

/**
 * Record describing a choice of POI(s)
 */
public class PointsOfInterestChoice {
	/**
	 * The description of this type of POI
	 */
	public final PointsOfInterestSupport support;
	/**
	 * All the POI(s) of this type
	 */
	public final List<PointOfInterestModel> pois;
	/**
	 * Create a POI choices object
	 * @param support The description of this type of POI
	 * @param pois All the POI(s) of this type
	 */
	public PointsOfInterestChoice(PointsOfInterestSupport support, List<PointOfInterestModel> pois) {
		this.support=support;
		// The list is wrapped rather than copied, so changes the caller makes to its list still
		// show through; only this field cannot be used to modify it.
		this.pois=Collections.unmodifiableList(pois);
	}
}
