package com.valrolio.locales.applib.data.extra;

/**
 * Support for a type of points of interest: its web-service type key and its resources.
 */
public class PointsOfInterestSupport
{
	/** the web-service type key; null for the catch-all entry (all the other types) */
	public final String type;
	/** list and popover icon */
	public final int iconResId;
	/** map marker */
	public final int mapPinResId;
	/** singular name */
	public final int nameResId;
	/** plural name */
	public final int namePluralResId;

	public PointsOfInterestSupport(final String type, final int iconResId, final int mapPinResId, final int nameResId, final int namePluralResId)
	{
		this.type = type;
		this.iconResId = iconResId;
		this.mapPinResId = mapPinResId;
		this.nameResId = nameResId;
		this.namePluralResId = namePluralResId;
	}
}
