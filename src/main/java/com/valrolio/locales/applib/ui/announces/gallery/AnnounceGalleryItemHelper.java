/*
 * Binds one announce to a gallery item view by looking up its picture, price, locality, property
 * type and favorite marker once, then refilling them on every update. getHelper stores the helper
 * on the root view under the announce_root tag key, so a recycled view reuses its earlier lookups
 * instead of searching the hierarchy again. updateWithAnnounce fills the picture and texts, then
 * _updateStatus reads the favorite state from AnnouncesPreferences and shows or hides the marker.
 */
package com.valrolio.locales.applib.ui.announces.gallery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AnnouncesPreferences;

public class AnnounceGalleryItemHelper {

	private final Context _context;

	private final ImageView _pictureView;
	private final TextView _priceTextView;
	private final TextView _propertyTypeTextView;
	private final TextView _localityTextView;

	private final View _favedView;

	//
	// Singleton access
	//

	public static AnnounceGalleryItemHelper getHelper(View rootView) {
		// Other helpers in this package store themselves under the same announce_root key, so a
		// root view holding a different helper type there would make this cast throw
		// ClassCastException.
		AnnounceGalleryItemHelper helper = (AnnounceGalleryItemHelper) rootView.getTag(R.id.announce_root);
		if(helper == null) {
			helper = new AnnounceGalleryItemHelper(rootView);
			rootView.setTag(R.id.announce_root, helper);
		}
		return helper;
	}

	//
	// Init
	//

	public AnnounceGalleryItemHelper(View rootView) {
		_context = rootView.getContext();
		_favedView = rootView.findViewById(R.id.announce_faved);
		_pictureView = (ImageView) rootView.findViewById(R.id.announce_picture);
		_priceTextView = (TextView) rootView.findViewById(R.id.announce_price);
		_localityTextView = (TextView) rootView.findViewById(R.id.announce_locality);
		_propertyTypeTextView = (TextView) rootView.findViewById(R.id.announce_propertytype);
	}

	//
	// Update
	//

	public void updateWithAnnounce(AnnounceModel announce) {
		AnnouncePropertyHelper pHelper = AnnouncePropertyHelperSingleton.getInstance(_context);
		AnnounceRemoteImageDescriptor descriptor;
		// Only the first picture is shown; an empty descriptor list yields null.
		if(announce.getPictureDescriptors().size() > 0) descriptor = announce.getPictureDescriptors().get(0); else descriptor = null;
		RemoteImageViewHelper.getHelperForImageView(_pictureView).loadDescriptor(descriptor);
		// The default drawable is applied after the loader call, so with no picture it is the last
		// image set on the view here.
		if(descriptor == null) _pictureView.setImageResource(R.drawable.c_announce_default_img182);
		_priceTextView.setText(pHelper.format(announce.getPropertyValue("price")));
		_localityTextView.setText(announce.getLocality().getName());
		_propertyTypeTextView.setText(pHelper.format(announce.getPropertyValue("propertyType")));
		_updateStatus(announce);
	}

   private void _updateStatus(AnnounceModel announce) {
		AnnouncesPreferences announcesPrefs = AnnouncesPreferences.instance(_context);
		boolean announceIsFavorite = announcesPrefs.isFavorite(announce);
		// GONE rather than INVISIBLE also releases the marker's layout space.
		_favedView.setVisibility(announceIsFavorite ? View.VISIBLE : View.GONE);
	}

}
