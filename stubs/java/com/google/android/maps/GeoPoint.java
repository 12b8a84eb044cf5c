// Stand-in for Google Maps API v1 (com.google.android.maps): a latitude/longitude pair in microdegrees.
package com.google.android.maps;

public class GeoPoint
{
    private final int _latitudeE6;
    private final int _longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6)
    {
        _latitudeE6 = latitudeE6;
        _longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6()
    {
        return _latitudeE6;
    }

    public int getLongitudeE6()
    {
        return _longitudeE6;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof GeoPoint
            && ((GeoPoint) other)._latitudeE6 == _latitudeE6
            && ((GeoPoint) other)._longitudeE6 == _longitudeE6;
    }

    @Override
    public int hashCode()
    {
        return 31 * _latitudeE6 + _longitudeE6;
    }
}
