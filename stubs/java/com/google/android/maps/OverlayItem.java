// Stand-in for Google Maps API v1 (com.google.android.maps): one marker of an ItemizedOverlay.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem
{
    private final GeoPoint _point;
    private Drawable _marker;

    public OverlayItem(GeoPoint point, String title, String snippet)
    {
        _point = point;
    }

    public GeoPoint getPoint()
    {
        return _point;
    }

    public void setMarker(Drawable marker)
    {
        _marker = marker;
    }
}
