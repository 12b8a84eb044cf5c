/*
 * Turns the agencies in an AgenciesHolder into map markers that share one pin drawable anchored at
 * its bottom centre. Only agencies with both coordinates set become markers. A parallel list maps
 * each marker position back to the agency's index in the holder. Taps on a marker go to the
 * listener with the agency, that holder index and the marker's point. Markers appear only after
 * refresh() is called, since the lists are still empty when the constructor calls populate().
 */
package com.valrolio.locales.applib.ui.agencies.maps;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.List;

public class AgenciesItemizedOverlay extends ItemizedOverlay<OverlayItem> {
    private final AgenciesHolder _agenciesHolder;
    /**
     * Filtered agencies in marker order; _agenciesIndexes holds the holder index at the same
     * position.
     */
    private final List<AgencyModel> _agencies = new ArrayList<AgencyModel>();
    private final List<Integer> _agenciesIndexes = new ArrayList<Integer>();
    private final OnUserEventListener _listener;

    public AgenciesItemizedOverlay(Context context, AgenciesHolder agenciesHolder, OnUserEventListener listener) {
        super(boundCenterBottom(context.getResources().getDrawable(R.drawable.c_agency_pinpoint_blueli_icn32)));
        _agenciesHolder = agenciesHolder;
        _listener = listener;
        populate();
    }

    public interface OnUserEventListener {
        public void onAgencyTap(AgencyModel agency, int agencyIndex, GeoPoint agencyGp, AgenciesItemizedOverlay overlay);
    }

    public void refresh() {
        _agencies.clear();
        _agenciesIndexes.clear();
        for (int i=0, iEnd=_agenciesHolder.size(); i!=iEnd; i++) {
            final AgencyModel agency = _agenciesHolder.getAgency(i);
            if (!Double.isNaN(agency.getLatitude()) && !Double.isNaN(agency.getLongitude())) {
                _agencies.add(agency);
                _agenciesIndexes.add(i);
            }
        }
        // Clears the focus index before the item list is rebuilt, so an old focus position cannot
        // point into the new list.
        setLastFocusedIndex(-1);
        populate();
    }

    @Override
    public int size() {
        return _agencies.size();
    }

    protected boolean onTap(int index) {
        // The index is a marker position, not a holder index: if holder agency 1 has a NaN
        // latitude, marker 1 is holder agency 2, and _agenciesIndexes turns 1 into 2.
        _listener.onAgencyTap(_agencies.get(index), _agenciesIndexes.get(index), getItem(index).getPoint(), this);
        return true;
    }

    protected OverlayItem createItem(int i) {
        final AgencyModel agency = _agencies.get(i);
        // GeoPoint takes integer microdegrees, so 48.8566 becomes 48856600; the cast truncates
        // toward zero.
        return new OverlayItem(new GeoPoint((int)(agency.getLatitude() * 1E6), (int)(agency.getLongitude() * 1E6)), agency.getName(), agency.getAddress());
    }

}
