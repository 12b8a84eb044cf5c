// Stand-in for Google Maps API v1 (com.google.android.maps): holds overlays, centre and zoom span; draws no tiles.
package com.google.android.maps;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout
{
    private final MapController _controller = new MapController(this);
    private final List<Overlay> _overlays = new ArrayList<Overlay>();
    private GeoPoint _center = new GeoPoint(0, 0);
    private int _latitudeSpan;
    private int _longitudeSpan;

    public MapView(Context context, String apiKey)
    {
        super(context);
    }

    public MapController getController()
    {
        return _controller;
    }

    public List<Overlay> getOverlays()
    {
        return _overlays;
    }

    public GeoPoint getMapCenter()
    {
        return _center;
    }

    public int getLatitudeSpan()
    {
        return _latitudeSpan;
    }

    public int getLongitudeSpan()
    {
        return _longitudeSpan;
    }

    /** Simulates a tap at {@code p}: offered to the overlays, topmost (last added) first, until one consumes it. */
    public boolean tap(GeoPoint p)
    {
        List<Overlay> overlays = new ArrayList<Overlay>(_overlays);
        for (int i = overlays.size() - 1; i >= 0; --i)
        {
            if (overlays.get(i).onTap(p, this))
            {
                return true;
            }
        }
        return false;
    }

    void setCenter(GeoPoint center)
    {
        _center = center;
    }

    void setSpan(int latitudeSpan, int longitudeSpan)
    {
        _latitudeSpan = latitudeSpan;
        _longitudeSpan = longitudeSpan;
    }
}
