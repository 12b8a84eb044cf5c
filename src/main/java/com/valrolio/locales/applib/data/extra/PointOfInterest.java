/*
 * Maps a point-of-interest type code to its PointsOfInterestSupport entry (a type code, two
 * drawables and two strings), with the supported types kept in a fixed, unmodifiable display
 * order. getSupport scans that order for an exact type match and otherwise falls back to the
 * catch-all entry, which must stay last in the list for that fallback to work.
 */
package com.valrolio.locales.applib.data.extra;

import com.valrolio.locales.applib.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The supported types of points of interest.
 */
public final class PointOfInterest
{
	/** Supported types in display order; the catch-all "autres" (type null) is last. */
	public static final List<PointsOfInterestSupport> SUPPORTED_POIS = Collections.unmodifiableList(Arrays.asList(
		new PointsOfInterestSupport("creches", R.drawable.c_pois_creches_icn25, R.drawable.c_pois_creches_mappin25, R.string.pois_choice_creche, R.string.pois_choice_creches),
		new PointsOfInterestSupport("ecoles", R.drawable.c_pois_ecoles_icn25, R.drawable.c_pois_ecoles_mappin25, R.string.pois_choice_ecole, R.string.pois_choice_ecoles),
		new PointsOfInterestSupport("colleges", R.drawable.c_pois_colleges_icn25, R.drawable.c_pois_colleges_mappin25, R.string.pois_choice_college, R.string.pois_choice_colleges),
		new PointsOfInterestSupport("lycees", R.drawable.c_pois_lycees_icn25, R.drawable.c_pois_lycees_mappin25, R.string.pois_choice_lycee, R.string.pois_choice_lycees),
		new PointsOfInterestSupport("parkings", R.drawable.c_pois_parkings_icn25, R.drawable.c_pois_parkings_mappin25, R.string.pois_choice_parking, R.string.pois_choice_parkings),
		new PointsOfInterestSupport("marches", R.drawable.c_pois_marches_icn25, R.drawable.c_pois_marches_mappin25, R.string.pois_choice_marche, R.string.pois_choice_marches),
		new PointsOfInterestSupport("velos", R.drawable.c_pois_velos_icn25, R.drawable.c_pois_velos_mappin25, R.string.pois_choice_velo, R.string.pois_choice_velos),
		new PointsOfInterestSupport("hypermarches", R.drawable.c_pois_hypermarches_icn25, R.drawable.c_pois_hypermarches_mappin25, R.string.pois_choice_hypermarche, R.string.pois_choice_hypermarches),
		new PointsOfInterestSupport("postes", R.drawable.c_pois_postes_icn25, R.drawable.c_pois_postes_mappin25, R.string.pois_choice_poste, R.string.pois_choice_postes),
		new PointsOfInterestSupport("pharmacies", R.drawable.c_pois_pharmacies_icn25, R.drawable.c_pois_pharmacies_mappin25, R.string.pois_choice_pharmacie, R.string.pois_choice_pharmacies),
		new PointsOfInterestSupport("stations_service", R.drawable.c_pois_stations_service_icn25, R.drawable.c_pois_stations_service_mappin25, R.string.pois_choice_station_service, R.string.pois_choice_stations_service),
		new PointsOfInterestSupport("hopitaux", R.drawable.c_pois_hopitaux_icn25, R.drawable.c_pois_hopitaux_mappin25, R.string.pois_choice_hopital, R.string.pois_choice_hopitaux),
		new PointsOfInterestSupport(null, R.drawable.c_pois_autres_icn25, R.drawable.c_pois_autres_mappin25, R.string.pois_choice_autre, R.string.pois_choice_autres)));

	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private PointOfInterest()
	{
	}

	/** @return the support of the given type, or the catch-all one for any other type; never null. */
	public static PointsOfInterestSupport getSupport(final String type)
	{
		for (PointsOfInterestSupport support : SUPPORTED_POIS)
		{
			// The null-type catch-all never matches here, so a null or unknown type reaches the
			// fallback below; matching is case-sensitive, so "ecoles" finds the second entry but
			// "Ecoles" gets the catch-all.
			if (support.type != null && support.type.equals(type))
			{
				return support;
			}
		}
		// This depends on the catch-all being the last element; the list is never empty, so the
		// index is at least 0.
		return SUPPORTED_POIS.get(SUPPORTED_POIS.size() - 1);
	}
}
