/*
 * Fills a popover's name and address text views for one agency and remembers that agency and its
 * index so a later tap can report them.
 */
package com.valrolio.locales.applib.ui.agencies.maps;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class AgencyOverlayViewHelper {
    private final Context _context;

    private final TextView _nameView;
    private final TextView _addressView;

    /**
     * Before the first update() these hold Java defaults: index 0 and a null agency.
     */
    private int _agencyIndex;
    private AgencyModel _agency;

    public AgencyOverlayViewHelper(View ancestorView) {
        _context = ancestorView.getContext();

        _nameView = (TextView)ancestorView.findViewById(R.id.agency_name);
        _addressView = (TextView)ancestorView.findViewById(R.id.agency_address);
    }

    public void update(AgencyModel agency, int agencyIndex) {
        _agency = agency;
        _agencyIndex = agencyIndex;

        _nameView.setText(agency.getName());
        // The address line is built from the comma separator resource, the agency address and its
        // locality formatted by F.
        _addressView.setText(U.formatStrings(_context.getString(R.string.separators_comma), agency.getAddress(), F.formatLocality(agency.getLocality())));
    }

    public AgencyModel getAgency() {
        return _agency;
    }

    public int getIndex() {
        return _agencyIndex;
    }

}
