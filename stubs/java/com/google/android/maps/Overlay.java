// Stand-in for Google Maps API v1 (com.google.android.maps): a layer of a MapView; draws nothing.
package com.google.android.maps;

public abstract class Overlay
{
    /** Handles a tap at the given point; true if consumed (MapView stops there). */
    public boolean onTap(GeoPoint p, MapView mapView)
    {
        return false;
    }
}
