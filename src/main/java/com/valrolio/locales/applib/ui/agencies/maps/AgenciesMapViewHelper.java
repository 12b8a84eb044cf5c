/*
 * Adds an agency marker overlay to a MapView and shows one popover at a time above the agency
 * tapped. A marker tap calls onAgencyTap, which fills the shared popover view, wraps it in a new
 * RenderViewOverlay at the agency's point and animates the map there. A tap on that popover calls
 * onViewOverlayTap, which reports the shown agency to the listener. refresh() rebuilds the markers
 * and removes any popover, so a popover never outlives the list it came from.
 */
package com.valrolio.locales.applib.ui.agencies.maps;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.maps.MapTools;
import com.valrolio.locales.applib.ui.common.maps.RenderViewOverlay;

public class AgenciesMapViewHelper implements AgenciesItemizedOverlay.OnUserEventListener, RenderViewOverlay.OnUserEventListener {
    private static final int _POPOVER_OFFSET = -8; // in dip
    private static final int _POPOVER_MAX_WIDTH = 9999;
    private static final int _POPOVER_MAX_HEIGHT = 9999;

    public interface OnUserEventListener {
        public void onAgencyDetailsTap(AgencyModel agency, int agencyIndex, AgenciesMapViewHelper helper);
    }

    private final MapView _mapView;
    private final AgenciesHolder _agenciesHolder;
    private final AgenciesItemizedOverlay _agenciesOverlay;
    private final Context _context;
    private OnUserEventListener _listener;

    private RenderViewOverlay _popoverOverlay;
    private final View _popoverView;
    private final AgencyOverlayViewHelper _popoverViewHelper;

    public AgenciesMapViewHelper(MapView mapView, AgenciesHolder agenciesHolder, OnUserEventListener listener) {
        _context = mapView.getContext();

        _mapView = mapView;
        _agenciesHolder = agenciesHolder;
        // The marker overlay stays empty until refresh() is called.
        _agenciesOverlay = new AgenciesItemizedOverlay(_context, _agenciesHolder, this);
        _mapView.getOverlays().add(_agenciesOverlay);

        _listener = listener;

        // Inflated once with no parent and reused by every popover; each tap rewrites its
        // contents.
        _popoverView = LayoutInflater.from(_context).inflate(R.layout.agency_popover, null);

        _popoverViewHelper = new AgencyOverlayViewHelper(_popoverView);
    }

    public void setOnUserEventListener(OnUserEventListener listener) {
        _listener = listener;
    }

    public void refresh() {
        _agenciesOverlay.refresh();
        _removePopoverOverlay();
    }

    public boolean isEmpty() {
        return _agenciesOverlay.size() == 0;
    }

    public void centerOnAllAgencies() {
        // Skips the zoom when no agency has coordinates.
        if (!isEmpty()) {
            MapTools.showAllItemsFromOverlay(_agenciesOverlay, _mapView);
        }
    }

    @Override
    public void onAgencyTap(AgencyModel agency, int agencyIndex, GeoPoint agencyGp, AgenciesItemizedOverlay overlay) {
        // Removing the old popover first keeps at most one popover in the map.
        _removePopoverOverlay();
        _popoverViewHelper.update(agency, agencyIndex);
        // Converts the dip offset to pixels: at density 2.0, -8 dip gives -16 px.
        final int yOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _POPOVER_OFFSET, _context.getResources().getDisplayMetrics());
        _popoverOverlay = new RenderViewOverlay(_popoverView, _POPOVER_MAX_WIDTH, _POPOVER_MAX_HEIGHT, agencyGp, yOffset, this);
        _mapView.getOverlays().add(_popoverOverlay);
        _mapView.getController().animateTo(agencyGp);
    }

    @Override
    public void onViewOverlayTap(RenderViewOverlay rvOverlay) {
        // Ignores taps from any other RenderViewOverlay, including one already removed.
        if (rvOverlay == _popoverOverlay) {
            _listener.onAgencyDetailsTap(_popoverViewHelper.getAgency(), _popoverViewHelper.getIndex(), this);
        }
    }

    private void _removePopoverOverlay() {
        // Nulled in every case, so a later tap from a removed popover no longer matches.
        if (_popoverOverlay != null) _mapView.getOverlays().remove(_popoverOverlay);
        _popoverOverlay = null;
    }

}
