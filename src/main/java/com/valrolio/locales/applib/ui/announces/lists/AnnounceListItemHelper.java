/*
 * Binds one announce to a list item view: picture, price, locality, a properties summary, optional
 * agency rent fees and highlight banner, plus favorite and unread markers. getHelper caches the
 * helper on the root view under the announce_root tag key, so lookups run once per inflated view
 * and rebinding a recycled view only touches content. updateWithAnnounce fills the content views
 * and then calls _updateStatus, which reads the favorite and read state from AnnouncesPreferences
 * at every bind.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.HighlightValue;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AnnouncesPreferences;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class AnnounceListItemHelper {

	private final Context _context;

	private final View _newView;
	private final View _favedView;
	private final ImageView _pictureView;
	private final TextView _priceTextView;
	private final TextView _localityTextView;
	private final TextView _propertiesTextView;
	private final TextView _highlightTextView;
	private final TextView _agencyFeesTextView;

	//
	// Singleton access
	//

	public static AnnounceListItemHelper getHelper(View rootView) {
		// The consultation and gallery helpers use the same announce_root key, so a root view
		// holding one of them would make this cast throw ClassCastException.
		AnnounceListItemHelper helper = (AnnounceListItemHelper) rootView.getTag(R.id.announce_root);
		if(helper == null) {
			helper = new AnnounceListItemHelper(rootView);
			rootView.setTag(R.id.announce_root, helper);
		}
		return helper;
	}

	//
	// Init
	//

	public AnnounceListItemHelper(View rootView) {
		_context = rootView.getContext();
		_favedView = rootView.findViewById(R.id.announce_faved);
		_newView = rootView.findViewById(R.id.announce_new);
		_pictureView = (ImageView) rootView.findViewById(R.id.announce_picture);
		_priceTextView = (TextView) rootView.findViewById(R.id.announce_price);
		_localityTextView = (TextView) rootView.findViewById(R.id.announce_locality);
		_propertiesTextView = (TextView) rootView.findViewById(R.id.announce_properties);
		_highlightTextView = (TextView) rootView.findViewById(R.id.announce_highlight_label);
		_agencyFeesTextView = (TextView) rootView.findViewById(R.id.announce_agency_fees);
	}

	//
	// Update
	//

	public void updateWithAnnounce(AnnounceModel announce) {
		final AnnouncePropertyHelper pHelper = AnnouncePropertyHelperSingleton.getInstance(_context);
		final RemoteImageDescriptor pictureDescriptor;
		// Only the first picture is used; an empty descriptor list yields null.
		if(announce.getPictureDescriptors().size() > 0) pictureDescriptor = announce.getPictureDescriptors().get(0); else pictureDescriptor = null;
		RemoteImageViewHelper.getHelperForImageView(_pictureView).loadDescriptor(pictureDescriptor);
		// Set after the loader call, so with no picture the default drawable is the last image
		// applied here.
		if(pictureDescriptor == null) _pictureView.setImageResource(R.drawable.c_announce_default_img182);
		_priceTextView.setText(pHelper.format(announce.getPropertyValue("price")));
		_localityTextView.setText(F.formatLocality(announce.getLocality()));
		// Newline is passed as the outer separator with the formatted property type, while area
		// and room count are passed raw together with pHelper and the separators_bullet string.
		_propertiesTextView.setText(U.formatStrings("\n",
												pHelper.format(announce.getPropertyValue("propertyType")),
												U.formatValues(_context.getString(R.string.separators_bullet),
														pHelper,
														announce.getPropertyValue("area"),
														announce.getPropertyValue("numberOfRooms"))));
		final String formattedAgencyRentFees = pHelper.format(announce.getPropertyValue("agencyRentFees"));
		// Shown only when formatting the fee value gives a non-null string; the check below reads
		// this visibility back, so text is filled only for a visible view.
		_agencyFeesTextView.setVisibility(formattedAgencyRentFees != null ? View.VISIBLE : View.GONE);
		if(_agencyFeesTextView.getVisibility() == View.VISIBLE) {
			_agencyFeesTextView.setText(_context.getString(R.string.announce_agency_rent_fees_x, formattedAgencyRentFees));
		}
		final HighlightValue highlightValue = U.get(announce.getPropertyValue("highlight"), HighlightValue.class);
		// When no HighlightValue is obtained the banner is hidden, and its earlier colors and text
		// stay as they were, out of sight.
		_highlightTextView.setVisibility(highlightValue == null ? View.GONE : View.VISIBLE);
		if(highlightValue != null) {
			// Keeps the RGB and forces alpha to 0xC0, e.g. 0x12FF0000 becomes 0x00FF0000 |
			// 0xC0000000 = 0xC0FF0000, about three quarters opaque whatever the source alpha.
			final int backgroundColor = 0xC0000000 | (highlightValue.getBackgroundColor() & 0x00FFFFFF);
			_highlightTextView.setBackgroundColor(backgroundColor);
			_highlightTextView.setText(highlightValue.getLabel());
			_highlightTextView.setTextColor(highlightValue.getLabelColor());
		}
		_updateStatus(announce);
	}

   private void _updateStatus(AnnounceModel announce) {
		AnnouncesPreferences announcesPrefs = AnnouncesPreferences.instance(_context);
		boolean announceIsFavorite = announcesPrefs.isFavorite(announce);
		// An announce counts as new whenever the preferences do not mark it read.
		boolean announceIsUnread = !announcesPrefs.isRead(announce);
		_favedView.setVisibility(announceIsFavorite ? View.VISIBLE : View.GONE);
		_newView.setVisibility(announceIsUnread ? View.VISIBLE : View.GONE);
	}

}
