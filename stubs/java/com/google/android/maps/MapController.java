// Stand-in for Google Maps API v1 (com.google.android.maps): moves its MapView's recorded centre and span.
package com.google.android.maps;

public final class MapController
{
    private final MapView _mapView;

    MapController(MapView mapView)
    {
        _mapView = mapView;
    }

    public void animateTo(GeoPoint point)
    {
        _mapView.setCenter(point);
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6)
    {
        _mapView.setSpan(latSpanE6, lonSpanE6);
    }
}
