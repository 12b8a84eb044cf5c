/*
 * Centers and zooms a MapView so that every item of an itemized overlay fits on screen. It uses
 * the bounding box of the items' coordinates in microdegrees.
 */
package com.valrolio.locales.applib.ui.common.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class MapTools {
    public static void showAllItemsFromOverlay(ItemizedOverlay<? extends OverlayItem> itemizedOverlay, MapView mapView) {
        // With an empty overlay the loop never runs, so the view animates to 0,0 with a zero span.
        int latitudeMin = 0;
        int latitudeMax = 0;
        int longitudeMin = 0;
        int longitudeMax = 0;
        for(int i=0, iEnd=itemizedOverlay.size(); i<iEnd; ++i) {
            final OverlayItem item = itemizedOverlay.getItem(i);
            final GeoPoint itemPoint = item.getPoint();
            // The first item sets both ends of each range, so the zero defaults never widen the
            // box.
            if (i == 0) {
                latitudeMin = latitudeMax = itemPoint.getLatitudeE6();
                longitudeMin = longitudeMax = itemPoint.getLongitudeE6();
            } else {
                latitudeMin = Math.min(latitudeMin, itemPoint.getLatitudeE6());
                latitudeMax = Math.max(latitudeMax, itemPoint.getLatitudeE6());
                longitudeMin = Math.min(longitudeMin, itemPoint.getLongitudeE6());
                longitudeMax = Math.max(longitudeMax, itemPoint.getLongitudeE6());
            }
        }
        // Example: latitudes 48,000,000 and 49,000,000 give a center of 48,500,000 and a latitude
        // span of 1,000,000.
        mapView.getController().animateTo(new GeoPoint((latitudeMin + latitudeMax) / 2, (longitudeMin + longitudeMax) / 2));
        mapView.getController().zoomToSpan(latitudeMax - latitudeMin, longitudeMax - longitudeMin);
    }
}
