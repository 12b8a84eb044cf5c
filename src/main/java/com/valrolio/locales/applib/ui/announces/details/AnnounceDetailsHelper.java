/*
 * Binds an announce to the views of a detail page and turns clicks on those views into calls on an
 * OnUserEventListener. getComponent creates one helper per root view and caches it in that view's
 * tag. Each call to update stores the announce, its load status and its index, starts a district
 * lookup for the locality's postal code, and then refreshes every group of views. When the
 * district lookup reports back through onDistrictInfoUpdate, only the more-info block is
 * refreshed, because it is the only group that reads district data. Clicks reach the listener only
 * if one was set through setOnUserEventListener.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.data.values.EnumerationValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDefinition;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.helpers.districtinfo.DistrictInfoHelper;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;
import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnnounceDetailsHelper implements
		View.OnClickListener,
		DistrictInfoHelper.Listener {

	/**
	 * Picture slots in display order. Slot 0 is the main picture and keeps a default image when
	 * the announce has no picture; the other slots collapse when empty. A view's position in this
	 * list is the picture index passed to onAnnouncePictureClick.
	 */
	private static final int[] _PICTURES_VIEW_IDS = new int[] {
			R.id.announce_mainpicture,
			R.id.announce_pictures_1,
			R.id.announce_pictures_2,
			R.id.announce_pictures_3,
			R.id.announce_pictures_4
	};

	/**
	 * Keys listed in the technical listing, in this order. A key the announce lacks is skipped.
	 */
	private static final String[] _TECHLIST_PROPERTY_KEYS = new String[] {
			"price",
			"area",
			"numberOfRooms",
			"numberOfBedrooms",
			"dpe",
			"ghe",
			"agencyRentFees",
			"advancedConfortSecurity",
			"advancedHeating",
			"advancedDependencies",
			"advancedInteriorFacilities"
	};

	/**
	 * Each callback receives the helper, so a receiver can call getAnnounceIndex to tell which
	 * announce was acted on. For mail and call, upper_button is true when the upper button was
	 * pressed and false when the lower contact button was pressed.
	 */
	public static interface OnUserEventListener {

		public void onAnnouncePictureClick(int picture_index, AnnounceDetailsHelper helper);

		public void onAnnounceEnergyClick(AnnounceDetailsHelper helper);

		public void onAnnounceDistrictMarksClick(DistrictMarksModel district_marks, AnnounceDetailsHelper helper);

		public void onAnnouncePOIsClick(List<PointOfInterestModel> pois, AnnounceDetailsHelper helper);

		public void onAnnounceLoadingRetryListener(AnnounceDetailsHelper helper);

		public void onAnnounceContactClick(AnnounceDetailsHelper helper);

		public void onAnnounceMailClick(AnnounceDetailsHelper helper, boolean upper_button);

		public void onAnnounceCallClick(AnnounceDetailsHelper helper, boolean upper_button);
	}

	/**
	 * The constructor's view lookups and click wiring therefore run once per root view. A root
	 * view that is bound again reuses the same helper and keeps its listener.
	 */
	public static AnnounceDetailsHelper getComponent(View root_view) {
		AnnounceDetailsHelper helper = (AnnounceDetailsHelper)root_view.getTag(R.id.announce_root);
		if (helper == null) {
			helper = new AnnounceDetailsHelper(root_view);
			root_view.setTag(R.id.announce_root, helper);
		}
		return (helper);
	}

	private final Context _context;
	private final AnnouncePropertyHelper _propertyHelper;
	private final List<ImageView> _pictureViews;
	private final TextView _priceView;
	private final TextView _localityView;
	private final TextView _propertiesView;
	private final TextView _agencyFeesView;
	private final TextView _descriptionView;
	private final TextView _techListView;
	private final View _moreView;
	private final TextView _moreDistrictRatingView;
	private final View _moreEnergyView;
	private final View _morePOIsView;
	private final View _modalView;
	private final View _modalErrorView;
	private final View _modalErrorRetryView;
	private final View _modalLoadingView;
	private final View _modalLoadingTextView;
	private final View _modalVanishedView;
	private final View _contactUpperMailView;
	private final View _contactLowerMailView;
	private final View _contactUpperCallView;
	private final View _contactLowerCallView;
	private final View _contactView;
	private final TextView _contactNameView;
	private final ImageView _contactPictureView;

	/**
	 * Stays null until the first update. Every private refresh method reads it without a null
	 * check, so none of them may run before update.
	 */
	private AnnounceModel _announce;

	/**
	 * Stays at -1 until the first update sets it.
	 */
	private int _announceIndex;

	/**
	 * Supplies the district marks and points of interest for the more-info block, and calls back
	 * onDistrictInfoUpdate on this helper.
	 */
	private final DistrictInfoHelper _districtInfoHelper = new DistrictInfoHelper(this);

	private OnUserEventListener _onUserEventListener;

	/**
	 * Looks up every child view once and registers this helper on the clickable views that are
	 * always active. The picture views get their listener in _updatePicturesViews instead, because
	 * only slots that hold a picture should react to clicks.
	 */
	public AnnounceDetailsHelper(View root_view) {
		super();

		_context = root_view.getContext();
		_propertyHelper = AnnouncePropertyHelperSingleton.getInstance(_context);

		List<ImageView> picture_views = new ArrayList<ImageView>();
		for (int picture_view_id : _PICTURES_VIEW_IDS) {
			picture_views.add((ImageView)root_view.findViewById(picture_view_id));
		}
		// onClick uses indexOf on this list to turn a clicked picture view into its slot index.
		_pictureViews = Collections.unmodifiableList(picture_views);
		_priceView = (TextView)root_view.findViewById(R.id.announce_price);
		_localityView = (TextView)root_view.findViewById(R.id.announce_locality);
		_propertiesView = (TextView)root_view.findViewById(R.id.announce_properties);
		_agencyFeesView = (TextView)root_view.findViewById(R.id.announce_agency_fees);
		_descriptionView = (TextView)root_view.findViewById(R.id.announce_description_text);
		_techListView = (TextView)root_view.findViewById(R.id.announce_tech_listing);
		_moreView = root_view.findViewById(R.id.announce_more);
		_moreDistrictRatingView = (TextView)root_view.findViewById(R.id.announce_mark);
		_moreEnergyView = root_view.findViewById(R.id.announce_energy);
		_morePOIsView = root_view.findViewById(R.id.announce_pois_map);
		_moreDistrictRatingView.setOnClickListener(this);
		_moreEnergyView.setOnClickListener(this);
		_morePOIsView.setOnClickListener(this);
		_modalView = root_view.findViewById(R.id.announce_modal);
		_modalErrorView = root_view.findViewById(R.id.announce_modal_error);
		_modalErrorRetryView = root_view.findViewById(R.id.announce_modal_error_retry);
		_modalLoadingView = root_view.findViewById(R.id.announce_modal_loading);
		_modalLoadingTextView = root_view.findViewById(R.id.announce_modal_loading_text);
		_modalVanishedView = root_view.findViewById(R.id.announce_modal_vanished);
		_modalErrorRetryView.setOnClickListener(this);
		_contactUpperMailView = root_view.findViewById(R.id.announce_mail);
		_contactLowerMailView = root_view.findViewById(R.id.announce_contact_mail);
		_contactUpperCallView = root_view.findViewById(R.id.announce_call);
		_contactLowerCallView = root_view.findViewById(R.id.announce_contact_call);
		_contactUpperMailView.setOnClickListener(this);
		_contactLowerMailView.setOnClickListener(this);
		_contactUpperCallView.setOnClickListener(this);
		_contactLowerCallView.setOnClickListener(this);
		_contactView = root_view.findViewById(R.id.announce_contact);
		_contactNameView = (TextView)root_view.findViewById(R.id.announce_contact_name);
		_contactPictureView = (ImageView)root_view.findViewById(R.id.announce_contact_picture);
		_contactView.setOnClickListener(this);

		_announceIndex = -1;
	}

	public void setOnUserEventListener(OnUserEventListener listener) {
		_onUserEventListener = listener;
	}

	public int getAnnounceIndex() {
		return (_announceIndex);
	}

	/**
	 * The district lookup starts before the views refresh, so _updateMoreInfoViews reads whatever
	 * district info the helper holds at that moment. When the announce has no locality, the
	 * district helper is reset instead of queried. The status only drives the modal overlay.
	 */
	public void update(
			AnnounceModel announce,
			AbstractItemsHolderSlot.Status status,
			int announce_index) {
		_announce = announce;
		_announceIndex = announce_index;

		if (announce.getLocality() != null) {
			_districtInfoHelper.retrieveForPostCode(
					announce.getLocality().getPostalCode(),
					false,
					LocaleApplication.getConfig().getPlatform());
		} else {
			_districtInfoHelper.reset(false);
		}

		_updateMainInfoViews();
		_updateDescriptionAndTechListViews();
		_updatePicturesViews();
		_updateMoreInfoViews();
		_updateModalViews(status);
		_updateContactViews();
	}

	/**
	 * Dispatches by identity against the stored views. For example, a click on announce_pictures_2
	 * is the third entry of _pictureViews, so the listener receives index 2. District-mark and POI
	 * clicks are dropped while no district info is loaded.
	 */
	@Override
	public void onClick(View v) {
		if (_onUserEventListener != null) {
			if (_modalErrorRetryView == v) {
				_onUserEventListener.onAnnounceLoadingRetryListener(this);
			} else if (_pictureViews.contains(v)) {
				_onUserEventListener.onAnnouncePictureClick(_pictureViews.indexOf(v), this);
			} else if (_moreEnergyView == v) {
				_onUserEventListener.onAnnounceEnergyClick(this);
			} else if (_moreDistrictRatingView == v) {
				if (_districtInfoHelper.getDistrictInfo() != null) {
					_onUserEventListener.onAnnounceDistrictMarksClick(_districtInfoHelper.getDistrictInfo().getDistrictMarks(), this);
				}
			} else if (_morePOIsView == v) {
				if (_districtInfoHelper.getDistrictInfo() != null) {
					_onUserEventListener.onAnnouncePOIsClick(_districtInfoHelper.getDistrictInfo().getPointOfInterestList(), this);
				}
			} else if (_contactUpperCallView == v || _contactLowerCallView == v) {
				_onUserEventListener.onAnnounceCallClick(this, _contactUpperCallView == v);
			} else if (_contactUpperMailView == v || _contactLowerMailView == v) {
				_onUserEventListener.onAnnounceMailClick(this, _contactUpperMailView == v);
			} else if (_contactView == v) {
				_onUserEventListener.onAnnounceContactClick(this);
			}
		}
	}

	// -- DistrictInfoHelper.Listener

	@Override
	public void onDistrictInfoUpdate(DistrictInfoHelper helper) {
		// Only the more-info block depends on district data, so the other view groups are left as
		// they are.
		_updateMoreInfoViews();
	}

	/**
	 * Fills the price, the locality and a summary of property type, area and number of rooms,
	 * joined by the bullet separator string. When no agency-fee text can be formatted, the fees
	 * view is set to null text, so a previous announce's fees do not remain visible.
	 */
	private void _updateMainInfoViews() {
		_priceView.setText(_propertyHelper.format(_announce.getPropertyValue("price")));
		_localityView.setText(F.formatLocality(_announce.getLocality()));
		_propertiesView.setText(U.formatValues(
				_context.getString(R.string.separators_bullet),
				_propertyHelper,
				_announce.getPropertyValue("propertyType"),
				_announce.getPropertyValue("area"),
				_announce.getPropertyValue("numberOfRooms")));
		String agency_fees = _propertyHelper.format(_announce.getPropertyValue("agencyRentFees"));
		if (agency_fees != null) {
			_agencyFeesView.setText(_context.getResources().getString(R.string.announce_agency_rent_fees_x, agency_fees));
		} else {
			_agencyFeesView.setText(null);
		}
	}

	/**
	 * Each listed key that is present and whose definition yields both a title and a formatted
	 * value adds one entry: bullet, title, separator, value. The newline string goes only between
	 * entries. For example, with only price and area usable, the text reads bullet, price title,
	 * separator, price value, newline, bullet, area title, separator, area value, with no trailing
	 * newline.
	 */
	private void _updateDescriptionAndTechListViews() {
		_descriptionView.setText(_propertyHelper.format(_announce.getPropertyValue("text")));
		StringBuilder techlist = new StringBuilder();
		String techlist_newline = _context.getString(R.string.announce_techlist_newline);
		String techlist_bullet = _context.getString(R.string.announce_techlist_bullet);
		String techlist_separator = _context.getString(R.string.announce_techlist_titlevalueseparator);
		for (String techlist_property_key : _TECHLIST_PROPERTY_KEYS) {
			Value property_value = _announce.getPropertyValue(techlist_property_key);
			if (property_value != null) {
				ValueDefinition property_value_def = _propertyHelper.getDefinition(property_value.getDefinitionIdentifier());
				String property_title = property_value_def.getTitle(null);
				String property_string = property_value_def.format(property_value, null);
				if (property_title != null && property_string != null) {
					if (techlist.length() > 0) {
						techlist.append(techlist_newline);
					}
					techlist.append(techlist_bullet).append(property_title).append(techlist_separator).append(property_string);
				}
			}
		}
		_techListView.setText(techlist);
	}

	/**
	 * Slot i shows the announce's i-th picture descriptor if that descriptor exists. For example,
	 * with two pictures, slots 0 and 1 are loaded and clickable, while slots 2 to 4 receive a null
	 * descriptor, lose their click listener and are hidden. Slot 0 is never hidden; without any
	 * picture it shows the default drawable, which is set after loadDescriptor(null).
	 */
	private void _updatePicturesViews() {
		for (int pictures_i=0; pictures_i<_pictureViews.size(); ++pictures_i) {
			boolean display = (pictures_i < _announce.getPictureDescriptors().size());
			AnnounceRemoteImageDescriptor descriptor = (display) ? (_announce.getPictureDescriptors().get(pictures_i)) : (null);
			ImageView image_view = _pictureViews.get(pictures_i);
			RemoteImageViewHelper.getHelperForImageView(image_view).loadDescriptor(descriptor);
			// Removing the listener keeps an empty slot from reporting a click on a picture that
			// does not exist.
			image_view.setOnClickListener(display ? this : null);
			if (pictures_i == 0) {
				if (descriptor == null) {
					image_view.setImageResource(R.drawable.c_announce_default_img440);
				}
			} else {
				image_view.setVisibility(descriptor != null ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * The block is shown when at least one of these is present: a dpe or ghe enumeration value,
	 * district marks, or a non-empty POI list. Each button is enabled only by its own data. While
	 * the block is hidden, the buttons' states and the rating text are not touched. This runs
	 * again when district info arrives, so the block can appear after update has returned.
	 */
	private void _updateMoreInfoViews() {
		EnumerationValue announce_dpe = U.get(_announce.getPropertyValue("dpe"), EnumerationValue.class);
		EnumerationValue announce_ghe = U.get(_announce.getPropertyValue("ghe"), EnumerationValue.class);
		DistrictInfoModel district_info = _districtInfoHelper.getDistrictInfo();
		DistrictMarksModel district_marks = (district_info != null) ? (district_info.getDistrictMarks()) : (null);
		List<PointOfInterestModel> pois = (district_info != null) ? (district_info.getPointOfInterestList()) : (null);
		boolean announce_has_energy = (announce_dpe != null || announce_ghe != null);
		boolean announce_has_district_marks = (district_marks != null);
		boolean announce_has_pois = (pois != null && !pois.isEmpty());
		boolean announce_has_more = (announce_has_energy || announce_has_district_marks || announce_has_pois);
		_moreView.setVisibility(announce_has_more ? View.VISIBLE : View.GONE);
		if (announce_has_more) {
			_moreEnergyView.setEnabled(announce_has_energy);
			_moreDistrictRatingView.setEnabled(announce_has_district_marks);
			if (district_marks != null) {
				// The global mark is the string's first argument and the fixed value 20 is its
				// second.
				_moreDistrictRatingView.setText(_context.getString(R.string.announce_district_x_x, district_marks.getGlobalMark(), 20));
			} else {
				_moreDistrictRatingView.setText(R.string.announce_district_none);
			}
			_morePOIsView.setEnabled(announce_has_pois);
		}
	}

	/**
	 * The overlay covers the page for every status except Complete and Partial. InError, Loading
	 * and Vanished each show their own sub-view; any other status shows the overlay with none of
	 * them. The retry button appears only while a listener is set, because without one its click
	 * would do nothing.
	 */
	private void _updateModalViews(AbstractItemsHolderSlot.Status status) {
		boolean modal_is_visible = (status != AbstractItemsHolderSlot.Status.Complete && status != AbstractItemsHolderSlot.Status.Partial);
		boolean modal_error_is_visible = (status == AbstractItemsHolderSlot.Status.InError);
		boolean modal_loading_is_visible = (status == AbstractItemsHolderSlot.Status.Loading);
		boolean modal_vanished_is_visible = (status == AbstractItemsHolderSlot.Status.Vanished);
		_modalView.setVisibility(modal_is_visible ? View.VISIBLE : View.GONE);
		if (modal_is_visible) {
			_modalErrorView.setVisibility(modal_error_is_visible ? View.VISIBLE : View.GONE);
			_modalErrorRetryView.setVisibility(modal_error_is_visible && _onUserEventListener != null ? View.VISIBLE : View.GONE);
			_modalLoadingView.setVisibility(modal_loading_is_visible ? View.VISIBLE : View.GONE);
			_modalLoadingTextView.setVisibility(modal_loading_is_visible ? View.VISIBLE : View.GONE);
			_modalVanishedView.setVisibility(modal_vanished_is_visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The upper and lower call buttons are enabled only when the contact has a phone number, and
	 * the mail buttons only when it has an email address. Without a contact, the contact block is
	 * hidden and its picture is reset to the default instead of being loaded.
	 */
	private void _updateContactViews() {
		ContactModel contact = _announce.getContact();
		String contact_phone_number = (contact != null) ? (contact.getPhoneNumber()) : (null);
		String contact_email_address = (contact != null) ? (contact.getEmailAddress()) : (null);
		_contactUpperCallView.setEnabled(contact_phone_number != null);
		_contactLowerCallView.setEnabled(contact_phone_number != null);
		_contactUpperMailView.setEnabled(contact_email_address != null);
		_contactLowerMailView.setEnabled(contact_email_address != null);
		_contactView.setVisibility(contact != null ? View.VISIBLE : View.GONE);
		if (contact != null) {
			RemoteImageViewHelper.getHelperForImageView(_contactPictureView).loadDescriptor(contact.getLogoDescriptor());
			_contactNameView.setText(contact.getName());
		} else {
			RemoteImageViewHelper.getHelperForImageView(_contactPictureView).resetToDefault();
		}
	}
}
