/*
 * Fills the four text views of the announce information overlay shown on the picture viewer. The
 * constructor looks the views up once under the given root view. update reads the price, locality,
 * property type, area, room count and agency rent fees from the announce. It formats the property
 * values through the AnnouncePropertyHelper obtained for the view's context.
 */
package com.valrolio.locales.applib.ui.announces.pictures;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

/**
 * Gère l'overlay d'information de l'annonce lors de l'affichage des photos.
 */
public class AnnouncePicturesAnnounceOverlayHelper
{
    private final Context _context;
    private final TextView _priceView;
    private final TextView _localityView;
    private final TextView _propertiesView;
    private final TextView _agencyFeesView;

    public AnnouncePicturesAnnounceOverlayHelper(View rootView)
    {
        _context = rootView.getContext();
        _priceView = (TextView)rootView.findViewById(R.id.overlay_price);
        _localityView = (TextView)rootView.findViewById(R.id.overlay_locality);
        _propertiesView = (TextView)rootView.findViewById(R.id.overlay_properties);
        _agencyFeesView = (TextView)rootView.findViewById(R.id.overlay_agency_fees);
    }

    public void update(AnnounceModel announce)
    {
        AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(_context);

        _priceView.setText(helper.format(announce.getPropertyValue("price")));
        _localityView.setText(F.formatLocality(announce.getLocality()));

        // Type, area and room count are passed to U.formatValues together with the bullet
        // separator string and the property helper.
        _propertiesView.setText(U.formatValues(
            _context.getString(R.string.separators_bullet),
            helper,
            announce.getPropertyValue("propertyType"),
            announce.getPropertyValue("area"),
            announce.getPropertyValue("numberOfRooms")));

        // A null formatted fee clears the fee view instead of filling the
        // announce_agency_rent_fees_x template without an amount.
        String agencyFeesString = helper.format(announce.getPropertyValue("agencyRentFees"));
        _agencyFeesView.setText(
            agencyFeesString != null
                ? _context.getString(R.string.announce_agency_rent_fees_x, agencyFeesString)
                : null);
    }
}
