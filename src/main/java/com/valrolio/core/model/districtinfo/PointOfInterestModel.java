package com.valrolio.core.model.districtinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest near a district (school, shop, transport...).
 */
public class PointOfInterestModel implements Parcelable
{

	public static final Creator<PointOfInterestModel> CREATOR = new Creator<PointOfInterestModel>()
	{

		@Override
		public PointOfInterestModel[] newArray(final int size)
		{
			return new PointOfInterestModel[size];
		}

		@Override
		public PointOfInterestModel createFromParcel(final Parcel source)
		{
			return new PointOfInterestModel(source);
		}
	};

	private final String _socialId;
	private final String _type;
	private final String _name;
	private final String _address;
	private final double _distance;
	private final double _latitude;
	private final double _longitude;

	/**
	 * Constructor.
	 *
	 * @param socialId identifier of the point
	 * @param type type of the point
	 * @param name name of the point (may be <code>null</code>)
	 * @param address address of the point
	 * @param distance distance from the district
	 * @param latitude latitude in degrees
	 * @param longitude longitude in degrees
	 */
	public PointOfInterestModel(final String socialId, final String type, final String name, final String address,
		final double distance, final double latitude, final double longitude)
	{
		_socialId = socialId;
		_type = type;
		_name = name;
		_address = address;
		_distance = distance;
		_latitude = latitude;
		_longitude = longitude;
	}

	/**
	 * Parcelable constructor.
	 *
	 * @param source parcel to read data from.
	 */
	public PointOfInterestModel(final Parcel source)
	{
		this(source.readString(), source.readString(), source.readString(), source.readString(), source.readDouble(),
			source.readDouble(), source.readDouble());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(_socialId);
		dest.writeString(_type);
		dest.writeString(_name);
		dest.writeString(_address);
		dest.writeDouble(_distance);
		dest.writeDouble(_latitude);
		dest.writeDouble(_longitude);
	}

	public String getType()
	{
		return _type;
	}

	public String getName()
	{
		return _name;
	}

	public String getAddress()
	{
		return _address;
	}

	public double getLatitude()
	{
		return _latitude;
	}

	public double getLongitude()
	{
		return _longitude;
	}
}
