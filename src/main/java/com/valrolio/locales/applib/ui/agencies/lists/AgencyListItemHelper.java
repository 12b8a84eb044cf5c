/*
 * Fills one agency list row with the agency's logo, name, address, formatted locality, phone, fax
 * and a favorite marker. getHelper stores a helper in the row's tag under R.id.agency_root, so a
 * recycled row reuses the child views found once in the constructor, and updateWithAgency only
 * rebinds data. The favorite state is read from AgenciesPreferences on each bind, so a rebound row
 * reflects favorite changes made since its last bind.
 */
package com.valrolio.locales.applib.ui.agencies.lists;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class AgencyListItemHelper
{
	/**
	 * Returns the helper cached on this row view, creating and storing it the first time the row
	 * is seen.
	 */
	public static AgencyListItemHelper getHelper(View view)
	{
		AgencyListItemHelper helper = (AgencyListItemHelper) view
				.getTag(R.id.agency_root);
		if (helper == null)
		{
			helper = new AgencyListItemHelper(view);
			view.setTag(R.id.agency_root, helper);
		}
		return helper;
	}

	/** L'état "Favoris" de l'agence. */
	private final View _favedView;

	/** Le logo de l'agence */
	private final ImageView _pictureView;

	/** Les informations de l'agence */
	private final TextView _nameTextView, _addressTextView, _localityTextView,
			_phoneTextView, _faxTextView;

	/** Le contexte */
	private final Context _context;

	/**
	 * Constructeur
	 * 
	 * @param view
	 */
	public AgencyListItemHelper(View view)
	{
		_context = view.getContext();
		_favedView = view.findViewById(R.id.agency_faved);
		_pictureView = (ImageView) view.findViewById(R.id.agency_picture);
		_nameTextView = (TextView) view.findViewById(R.id.agency_name);
		_addressTextView = (TextView) view.findViewById(R.id.agency_address);
		_localityTextView = (TextView) view.findViewById(R.id.agency_locality);
		_phoneTextView = (TextView) view.findViewById(R.id.agency_phone);
		_faxTextView = (TextView) view.findViewById(R.id.agency_fax);
	}

	public void updateWithAgency(AgencyModel agency)
	{
		RemoteImageViewHelper.getHelperForImageView(_pictureView)
				.loadDescriptor(agency.getLogoDescriptor());
		_nameTextView.setText(agency.getName());
		_addressTextView.setText(agency.getAddress());
		_localityTextView.setText(F.formatLocality(agency.getLocality()));

		// Unlike the details screen, any non-null phone or fax shows its line. Hidden lines use
		// GONE so the row shrinks, and their text is set only when visible.
		final boolean phoneNumberIsVisible = agency.getPhoneNumber() != null;
		final boolean faxNumberIsVisible = agency.getFaxNumber() != null;
		// Queried on each bind rather than cached, because the same row is rebound to different
		// agencies.
		final boolean agencyIsFaved = AgenciesPreferences.instance(_context)
				.isFavorite(agency);

		_phoneTextView.setVisibility(phoneNumberIsVisible ? View.VISIBLE
				: View.GONE);
		if (phoneNumberIsVisible)
		{
			_phoneTextView.setText(agency.getPhoneNumber());
		}
		_faxTextView
				.setVisibility(faxNumberIsVisible ? View.VISIBLE : View.GONE);
		if (faxNumberIsVisible)
		{
			_faxTextView.setText(agency.getFaxNumber());
		}
		_favedView.setVisibility(agencyIsFaved ? View.VISIBLE : View.GONE);
	}
}
