/*
 * Binds one agency's data and loading status onto an already inflated detail view, and turns taps
 * on its buttons into listener callbacks. getComponent caches one helper per root view in that
 * view's tag, so later lookups reuse the child views found once in the constructor. update stores
 * the agency index, then refreshes the header, contacts, announce counts, description, map and
 * download links, and finally the modal overlay. Clicks are dropped while no listener is set. The
 * retry button appears only if a listener was already set when update ran.
 */
package com.valrolio.locales.applib.ui.agencies.details;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot.Status;
import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;

import java.util.Map;

/**
 * The helper is its own click listener for every clickable child, so onClick has to tell the views
 * apart by identity.
 */
public class AgencyDetailsHelper implements View.OnClickListener
{
	/**
	 * Interface par laquelle sont exprimées les intéractions de l'utilisateur
	 * avec une agence.
	 * 
	 */
	public interface OnUserEventListener
	{
		void onAgencyCallClick(AgencyDetailsHelper helper);

		void onAgencyMailClick(AgencyDetailsHelper helper);

		/**
		 * The universe is the sale universe when the sales button was tapped and the rent universe
		 * when the rents button was tapped.
		 */
		void onAgencyAnnouncesClick(UniverseModel universe,
				AgencyDetailsHelper helper);

		void onAgencyLocalizeClick(AgencyDetailsHelper helper);

		void onAgencyAppDownloadClick(AgencyDetailsHelper helper);

		/**
		 * Fired by the retry button of the error overlay, which is shown only when a listener was
		 * present at the last update.
		 */
		void onAgencyLoadingRetryListener(AgencyDetailsHelper helper);
	}

	/**
	 * Returns the helper stored in the view's tag under R.id.agency_root, creating and storing one
	 * on the first call so later calls on the same root reuse it. The root must contain the
	 * clickable children that the constructor wires, because it calls methods on them directly.
	 */
	public static AgencyDetailsHelper getComponent(View view)
	{
		AgencyDetailsHelper helper = (AgencyDetailsHelper) view
				.getTag(R.id.agency_root);
		if (helper == null)
		{
			helper = new AgencyDetailsHelper(view);
			view.setTag(R.id.agency_root, helper);
		}
		return helper;
	}

	/** Le contexte */
	private final Context _context;

	/** Les views graphiques */
	private final ImageView _logoView;
	private final TextView _nameView, _addressView, _phoneTextView, _faxTextView;
	private final View _contactsCallView, _contactsMailView, _announcesView;
	private final Button _announcesSalesView, _announcesRentsView;
	private final View _descriptionView;
	private final TextView _descriptionTextView;
	private final View _localizeView, _appDownloadView;
	private final View _modalView, _modalErrorView, _modalErrorRetryView,
			_modalLoadingView, _modalLoadingTextView, _modalVanishedView;

	/** Le listener des actions de l'utilisateur sur l'état de l'agence. */
	private OnUserEventListener _onUserEventListener;

	/** L'index de l'agence */
	private int _agencyIndex;

	/**
	 * Constructeur
	 * 
	 * @param rootView
	 */
	public AgencyDetailsHelper(View rootView)
	{
		// UI
		_context = rootView.getContext();
		_logoView = (ImageView) rootView.findViewById(R.id.agency_picture);
		_nameView = (TextView) rootView.findViewById(R.id.agency_name);
		_addressView = (TextView) rootView.findViewById(R.id.agency_address);
		_phoneTextView = (TextView) rootView.findViewById(R.id.agency_phone);
		_faxTextView = (TextView) rootView.findViewById(R.id.agency_fax);
		_contactsCallView = rootView.findViewById(R.id.agency_contacts_call);
		_contactsMailView = rootView.findViewById(R.id.agency_contacts_mail);
		// Clicks from these views, and from the other views registered below, all land in onClick.
		_contactsCallView.setOnClickListener(this);
		_contactsMailView.setOnClickListener(this);
		_announcesView = rootView.findViewById(R.id.agency_announces);
		_announcesSalesView = (Button) rootView
				.findViewById(R.id.agency_announces_sales);
		_announcesRentsView = (Button) rootView
				.findViewById(R.id.agency_announces_rents);
		_announcesSalesView.setOnClickListener(this);
		_announcesRentsView.setOnClickListener(this);
		_descriptionView = rootView.findViewById(R.id.agency_description);
		_descriptionTextView = (TextView) rootView
				.findViewById(R.id.agency_description_text);
		_localizeView = rootView.findViewById(R.id.agency_localize);
		_appDownloadView = rootView.findViewById(R.id.agency_app_download);
		_localizeView.setOnClickListener(this);
		_appDownloadView.setOnClickListener(this);
		_modalView = rootView.findViewById(R.id.agency_modal);
		_modalErrorView = rootView.findViewById(R.id.agency_modal_error);
		_modalErrorRetryView = rootView
				.findViewById(R.id.agency_modal_error_retry);
		_modalLoadingView = rootView.findViewById(R.id.agency_modal_loading);
		_modalLoadingTextView = rootView
				.findViewById(R.id.agency_modal_loading_text);
		_modalVanishedView = rootView.findViewById(R.id.agency_modal_vanished);
		// Only the retry view of the modal is clickable; the error, loading and vanished panes are
		// display-only.
		_modalErrorRetryView.setOnClickListener(this);

		// Data
		_agencyIndex = -1;
	}

	public void setOnUserEventListener(OnUserEventListener listener)
	{
		_onUserEventListener = listener;
	}

	/**
	 * Returns -1 until the first update, then the index passed to the latest update, so listener
	 * callbacks can tell which agency the helper shows.
	 */
	public int getAgencyIndex()
	{
		return _agencyIndex;
	}

	/**
	 * The modal step reads _onUserEventListener, so the listener must be set before this call for
	 * the retry button to show. A null status counts as neither Complete nor Partial, so it shows
	 * the modal with every pane hidden.
	 */
	public void update(AgencyModel agency, Status status, int agencyIndex)
	{
		_agencyIndex = agencyIndex;

		_updateHeaderViews(agency);
		_updateContactsViews(agency);
		_updateAnnouncesViews(agency);
		_updateDescriptionViews(agency);
		_updateMiscViews(agency);
		_updateModalViews(status);
	}

	@Override
	public void onClick(View v)
	{
		// Without a listener, every click is ignored.
		if (_onUserEventListener != null)
		{
			// Views are compared by reference, so each branch maps exactly one registered view to
			// one callback.
			if (_modalErrorRetryView == v)
			{
				_onUserEventListener.onAgencyLoadingRetryListener(this);
			}
			else if (_contactsCallView == v)
			{
				_onUserEventListener.onAgencyCallClick(this);
			}
			else if (_contactsMailView == v)
			{
				_onUserEventListener.onAgencyMailClick(this);
			}
			else if (_announcesSalesView == v)
			{
				_onUserEventListener.onAgencyAnnouncesClick(
						UniverseModel.saleUniverse, this);
			}
			else if (_announcesRentsView == v)
			{
				_onUserEventListener.onAgencyAnnouncesClick(
						UniverseModel.rentUniverse, this);
			}
			else if (_localizeView == v)
			{
				_onUserEventListener.onAgencyLocalizeClick(this);
			}
			else if (_appDownloadView == v)
			{
				_onUserEventListener.onAgencyAppDownloadClick(this);
			}
		}
	}

	private void _updateHeaderViews(AgencyModel agency)
	{
		// Phone and fax lines are hidden with INVISIBLE rather than GONE, so they keep their space
		// in the header. Their text is replaced only when they are visible, so a hidden line keeps
		// the previous text.
		final boolean phoneIsVisible = U
				.filterString(agency.getPhoneNumber()) != null;
		final boolean faxIsVisible = U.filterString(agency.getFaxNumber()) != null;

		RemoteImageViewHelper.getHelperForImageView(_logoView).loadDescriptor(
				agency.getLogoDescriptor());

		_nameView.setText(agency.getName());
		_addressView.setText(agency.getAddress());
		_phoneTextView.setVisibility(phoneIsVisible ? View.VISIBLE
				: View.INVISIBLE);
		if (phoneIsVisible)
		{
			_phoneTextView.setText(agency.getPhoneNumber());
		}
		_faxTextView.setVisibility(faxIsVisible ? View.VISIBLE
				: View.INVISIBLE);
		if (faxIsVisible)
		{
			_faxTextView.setText(agency.getFaxNumber());
		}
	}

	private void _updateContactsViews(AgencyModel agency)
	{
		// Calling uses the same U.filterString test as the header phone line, while mail is
		// enabled for any non-null address.
		_contactsCallView.setEnabled(U.filterString(agency.getPhoneNumber()) != null);
		_contactsMailView.setEnabled(agency.getEmailAddress() != null);
	}

	private void _updateAnnouncesViews(AgencyModel agency)
	{
		// A universe missing from the map counts as zero. Example: a map holding only sale to 12
		// shows the block with just the sales button, labelled from agency_announces_sales_x with
		// U.formatNumber(12); an empty map hides the whole block.
		final Map<UniverseModel, Integer> countByUniverseMap = agency
				.getCountByUniverseMap();

		final Integer salesCountInteger = countByUniverseMap
				.get(UniverseModel.saleUniverse);
		final Integer rentsCountInteger = countByUniverseMap
				.get(UniverseModel.rentUniverse);

		final int salesCount = salesCountInteger != null ? salesCountInteger
				.intValue() : 0;
		final int rentsCount = rentsCountInteger != null ? rentsCountInteger
				.intValue() : 0;

		final boolean hasSalesAnnounces = salesCount > 0;
		final boolean hasRentsAnnounces = rentsCount > 0;
		final boolean hasAnnounces = hasSalesAnnounces || hasRentsAnnounces;

		_announcesView.setVisibility(hasAnnounces ? View.VISIBLE : View.GONE);
		// The buttons are updated only when the block is shown, so while it is GONE they keep
		// their last visibility and text.
		if (hasAnnounces)
		{
			_announcesSalesView
					.setVisibility(hasSalesAnnounces ? View.VISIBLE : View.GONE);
			if (hasSalesAnnounces)
			{
				_announcesSalesView
						.setText(_context.getString(
								R.string.agency_announces_sales_x,
								U.formatNumber(salesCount)));
			}
			_announcesRentsView
					.setVisibility(hasRentsAnnounces ? View.VISIBLE : View.GONE);
			if (hasRentsAnnounces)
			{
				_announcesRentsView
						.setText(_context.getString(
								R.string.agency_announces_rents_x,
								U.formatNumber(rentsCount)));
			}
		}
	}

	private void _updateDescriptionViews(AgencyModel agency)
	{
		// Any non-null description, including an empty one, shows the description block.
		final boolean hasDescription = agency.getDescription() != null;

		_descriptionView.setVisibility(hasDescription ? View.VISIBLE
				: View.GONE);
		if (hasDescription)
		{
			_descriptionTextView.setText(agency.getDescription());
		}
	}

	private void _updateMiscViews(AgencyModel agency)
	{
		// The localize button needs both coordinates to be real numbers; NaN in either one hides
		// it.
		final boolean hasLocalize = !Double.isNaN(agency.getLatitude())
				&& !Double.isNaN(agency.getLongitude());
		final boolean hasDownloadLink = agency.getAppDownloadLink() != null;

		_localizeView.setVisibility(hasLocalize ? View.VISIBLE : View.GONE);
		_appDownloadView.setVisibility(hasDownloadLink ? View.VISIBLE
				: View.GONE);
	}

	private void _updateModalViews(Status status)
	{
		// Complete and Partial hide the overlay. InError, Loading and Vanished each show it with
		// their matching pane. Any other value shows the bare overlay with every pane hidden.
		final boolean modalIsVisible = status != Status.Complete
				&& status != Status.Partial;

		final boolean modalErrorIsVisible = status == Status.InError;
		final boolean modalLoadingIsVisible = status == Status.Loading;
		final boolean modalVanished = status == Status.Vanished;

		_modalView.setVisibility(modalIsVisible ? View.VISIBLE : View.GONE);
		if (modalIsVisible)
		{
			_modalErrorView.setVisibility(modalErrorIsVisible ? View.VISIBLE
					: View.GONE);
			// Retry appears only in the error state, and only if a listener is set at the moment
			// update runs.
			_modalErrorRetryView
					.setVisibility(modalErrorIsVisible
							&& _onUserEventListener != null ? View.VISIBLE
							: View.GONE);
			_modalLoadingView.setVisibility(modalLoadingIsVisible ? View.VISIBLE
					: View.GONE);
			_modalLoadingTextView
					.setVisibility(modalLoadingIsVisible ? View.VISIBLE
							: View.GONE);
			_modalVanishedView
					.setVisibility(modalVanished ? View.VISIBLE : View.GONE);
		}
	}
}
