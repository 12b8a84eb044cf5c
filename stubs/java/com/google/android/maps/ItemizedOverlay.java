// Stand-in for Google Maps API v1 (com.google.android.maps): a layer of items; a tap on an item's point reaches onTap(index).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
    private final Drawable _defaultMarker;
    private final List<Item> _items = new ArrayList<Item>();
    private int _lastFocusedIndex = -1;

    public ItemizedOverlay(Drawable defaultMarker)
    {
        _defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable balloon)
    {
        int width = balloon.getIntrinsicWidth();
        int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height, width / 2, 0);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Creates and caches every item ({@link #createItem(int)} for each index below {@link #size()}). */
    protected final void populate()
    {
        _items.clear();
        for (int i = 0, iEnd = size(); i < iEnd; ++i)
        {
            _items.add(createItem(i));
        }
    }

    public final Item getItem(int position)
    {
        return _items.get(position);
    }

    protected boolean onTap(int index)
    {
        return false;
    }

    protected void setLastFocusedIndex(int i)
    {
        _lastFocusedIndex = i;
    }

    /** The first item whose point equals {@code p} is hit: it gets the focus and {@link #onTap(int)}. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView)
    {
        for (int i = 0, iEnd = _items.size(); i < iEnd; ++i)
        {
            if (_items.get(i).getPoint().equals(p))
            {
                _lastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }
}
