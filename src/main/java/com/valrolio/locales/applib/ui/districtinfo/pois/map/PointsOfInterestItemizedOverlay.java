package com.valrolio.locales.applib.ui.districtinfo.pois.map;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.extra.PointOfInterest;
import com.valrolio.locales.applib.data.extra.PointsOfInterestSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay visualizing various points of interest
 */
public class PointsOfInterestItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    /**
     * List of POI(s)
     */
    private final List<PointOfInterestModel> _pois;
    /**
     * The context we are working in
     */
    private final Context _context;
    /**
     * The UI callback interface
     */
    private final OnUserEventListener _listener;

    /**
     * POI Item UI Events Interface
     */
    public static interface OnUserEventListener {
        /**
         * Called when a POI is tapped on the map
         * @param poi The tapped POI
         * @param poiIndex The tapped POI index in its parent overlay
         * @param poiLocation The tapped POI location 
         * @param parent The overlay that contains the tapped POI
         */
        public void onPOITap(PointOfInterestModel poi,int poiIndex,GeoPoint poiLocation,PointsOfInterestItemizedOverlay parent);
    }

    /**
     * Constructor
     * @param context The current context
     * @param listener POI Item UI events
     */
    public PointsOfInterestItemizedOverlay(Context context,OnUserEventListener listener) {
        // The default marker only serves the superclass constructor; createItem gives each item
        // its own marker according to its type.
        super(ItemizedOverlay.boundCenterBottom(context.getResources().getDrawable(R.drawable.c_pois_autres_mappin25)));
        _context=context;
        _pois=new ArrayList<PointOfInterestModel>();
        _listener=listener;
        // The superclass builds its items through populate, so calling it here keeps the empty
        // overlay usable before any POIs are set.
        populate();
    }
    /**
     * Set the point of interest(s) visualized by this overlay
     * @param pois A list of POI
     */
    public void setPointsOfInterest(List<PointOfInterestModel> pois) {
        // Clear the focus before replacing the list, so an old focused index does not point at a
        // different or missing item.
        setLastFocusedIndex(-1);
        _pois.clear();
        _pois.addAll(pois);
        populate();
    }
    @Override
    public int size() {
        return _pois.size();
    }
    @Override
    protected boolean onTap(int index) {
        // just forward the event to our listener
        _listener.onPOITap(_pois.get(index),index,getItem(index).getPoint(),this);
        return true;
    }
    @Override
    protected OverlayItem createItem(int i) {
        final PointOfInterestModel poi=_pois.get(i);
        final PointsOfInterestSupport support=PointOfInterest.getSupport(poi.getType());
        // Degrees are scaled to microdegrees and truncated toward zero, e.g. a latitude of 2.5
        // becomes 2500000.
        final OverlayItem poiItem=new OverlayItem(new GeoPoint((int)(poi.getLatitude()*1E6),(int)(poi.getLongitude()*1E6)),poi.getName(),poi.getAddress());
        poiItem.setMarker(boundCenterBottom(_context.getResources().getDrawable(support.mapPinResId)));
        return poiItem;
    }
}
