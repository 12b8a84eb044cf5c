package com.valrolio.locales.applib.ui.districtinfo.pois.map;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.extra.PointOfInterest;
import com.valrolio.locales.applib.ui.common.maps.MapTools;
import com.valrolio.locales.applib.ui.common.maps.RenderViewOverlay;

import java.util.List;

/**
 * Points of interest map view helper
 */
public class PointsOfInterestsMapViewHelper implements PointsOfInterestItemizedOverlay.OnUserEventListener {
	/**
	 * The map view on which the POI(s) will be overlaid
	 */
	private final MapView _mapView;
	/**
	 * The POI(s) itemized overlay
	 */
	private final PointsOfInterestItemizedOverlay _poisOverlay;
	/**
	 * The POI popover overlay
	 */
	private RenderViewOverlay _popoverOverlay;
	/**
	 * The POI popover overlay's view
	 */
	private final View _popoverView;
	/**
	 * The helper of the POI popover overlay's view
	 */
	private final PointsOfInterestOverlayViewHelper _popoverViewHelper;
	/**
	 * The UI callback interface
	 */
	private final OnUserEventListener _listener;
	/**
	 * In case a popover is opened on top of the POI overlay, the maximum
	 * width and height of the popover to be displayed
	 */
	private final static int _POPOVER_MAX_WIDTH=9999,_POPOVER_MAX_HEIGHT=9999;
	/**
	 * Bottom margin to be left between the POI on map and the popover being opened above it
	 */
	private final static int _POPOVER_OFFSET=-8;
	/**
	 * The context we are working in
	 */
	private final Context _context;
	/**
	 * POIs view helper UI callback interface
	 * 
	 */
	public static interface OnUserEventListener {
		/**
		 * Called when the user selects a POI on the map
		 * @param poi The POI selected by the user on the map
		 * @param viewHelper The view helper that received the event
		 */
		public void onSelectedPOIOnMap(PointOfInterestModel poi,PointsOfInterestsMapViewHelper viewHelper);
	}
	/**
	 * Constructor
	 * @param mapView The map view on which the POI(s) will be overlaid
	 * @param listener The UI callback interface
	 */
	public PointsOfInterestsMapViewHelper(MapView mapView,OnUserEventListener listener) {
		_listener=listener;
		_context=mapView.getContext();
		_mapView=mapView;
		_poisOverlay=new PointsOfInterestItemizedOverlay(_context,this);
		// The POI overlay is added once here; the popover overlay is added and removed on top of
		// it for each tap.
		_mapView.getOverlays().add(_poisOverlay);
		// A single popover view is inflated once and reused for every tapped POI.
		_popoverView=LayoutInflater.from(_context).inflate(R.layout.poi_popover,null);
		_popoverViewHelper=new PointsOfInterestOverlayViewHelper(_popoverView);
	}
	/**
	 * Set the POI(s) to be displayed on the map
	 * @param pois The POI(s) to be displayed on the map
	 */
	public void setPOIs(List<PointOfInterestModel> pois) {
		_poisOverlay.setPointsOfInterest(pois);
		// Any open popover is closed, since its POI may not be in the new list.
		_removePopoverOverlay();
		// An empty list leaves the map where it is rather than fitting it to nothing.
		if (!isEmpty()) {
			MapTools.showAllItemsFromOverlay(_poisOverlay, _mapView);
		}
	}
	/**
	 * Test whether this map is empty
	 * @return <code>true</code> when this map is empty
	 */
	public boolean isEmpty() {
		return _poisOverlay.size()==0;
	}
	/**
	 * Center this map on all POI(s)
	 */
	public void centerOnAllPOIs() {
		if (!isEmpty()) {
			// Bounds are in microdegrees, and the first point seeds them so the starting zeros
			// never count as a point.
			int latMin=0,latMax=0,lonMin=0,lonMax=0;
			for (int i=0,iend=_poisOverlay.size();i<iend;++i) {
				GeoPoint point=_poisOverlay.getItem(i).getPoint();
				if (i==0) {
					latMin=latMax=point.getLatitudeE6();
					lonMin=lonMax=point.getLongitudeE6();
				} else {
					latMin=Math.min(latMin,point.getLatitudeE6());
					latMax=Math.max(latMax,point.getLatitudeE6());
					lonMin=Math.min(lonMin,point.getLongitudeE6());
					lonMax=Math.max(lonMax,point.getLongitudeE6());
				}
			}
			// The center is the midpoint of the box, e.g. latitudes 48000000 and 49000000 give
			// 48500000.
			_mapView.getController().animateTo(new GeoPoint((latMin+latMax)/2,(lonMin+lonMax)/2));
			// The span is the box's height and width, so a single POI gives a span of zero.
			_mapView.getController().zoomToSpan(latMax-latMin,lonMax-lonMin);
		}
	}
	@Override
	public void onPOITap(PointOfInterestModel poi,int poiIndex,GeoPoint poiLocation, PointsOfInterestItemizedOverlay parent) {
		// Close the previous popover first so that only one is ever on the map.
		_removePopoverOverlay();
		_popoverViewHelper.update(poi,PointOfInterest.getSupport(poi.getType()),poiIndex);
		// The offset is in dip and is converted to pixels for the screen density, e.g. -8 dip
		// becomes -16 px at density 2.
		final int yOffset=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,_POPOVER_OFFSET,_context.getResources().getDisplayMetrics());
		_popoverOverlay=new RenderViewOverlay(_popoverView,_POPOVER_MAX_WIDTH,_POPOVER_MAX_HEIGHT,poiLocation,yOffset,null);
		_mapView.getOverlays().add(_popoverOverlay);
		_mapView.getController().animateTo(poiLocation);
		// The listener is called last, after the popover is shown and the map has started moving
		// to the POI.
		_listener.onSelectedPOIOnMap(poi,this);
	}
	/**
	 * Remove the POI's popover overlay from the map
	 */
	private void _removePopoverOverlay() {
		if (_popoverOverlay!=null) {
			_mapView.getOverlays().remove(_popoverOverlay);
		}
		// Clearing the field after removal makes repeated calls do nothing.
		_popoverOverlay=null;
	}
}
