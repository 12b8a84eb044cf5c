/*
 * Shows one announce at a time from a list kept in an AnnouncesHolder, with previous/next
 * navigation, contact actions, favoriting and sharing. The holder arrives serialized in the
 * launching Intent or in the saved state, and the selection helper keeps the current index. Index
 * changes, loads and item updates all lead to _updateCurrentAnnounce, which requests full details
 * for partial items, renders the announce, marks it read and refreshes the header icons. The
 * helpers report user actions back through the listener interfaces this class implements, and each
 * action sends a tracking event tagged with the current announce's universe. A trash mode, chosen
 * by an Intent extra, replaces the favorites menu with a delete confirmation.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.misc.C;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;
import com.valrolio.locales.applib.data.preferences.AnnouncesPreferences;
import com.valrolio.locales.applib.ui.agencies.details.AgenciesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.pictures.AnnouncePicturesActivity;
import com.valrolio.locales.applib.ui.announces.sharing.AnnouncesSharing;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.contacts.ContactAgencyActivity;
import com.valrolio.locales.applib.ui.districtinfo.marks.DistrictMarksActivity;
import com.valrolio.locales.applib.ui.districtinfo.pois.PointsOfInterestActivity;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class AnnouncesDetailsActivity extends AppActivity implements AbstractItemsHolderObserver, AnnouncesSelectionHelper.OnSelectionChangeListener,
	AnnounceDetailsHelper.OnUserEventListener, AnnouncesFavoritesMenuHelper.Listener, DialogInterface.OnClickListener {

	/**
	 * Saved-state keys; they reuse the extra key strings, which cannot clash because saved state
	 * and Intent extras live in separate bundles.
	 */
	private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
	private static final String _SIS_ANNOUNCES_INDEX = "announcesIndex";

	private static final String _EXTRA_ANNOUNCES_HOLDER = "announcesHolder";
	private static final String _EXTRA_ANNOUNCES_INDEX = "announcesIndex";
	/**
	 * When true, the first header action removes the announce from favorites after confirmation
	 * instead of toggling the favorites menu.
	 */
	private static final String _EXTRA_FAVORITES_TRASH = "favoritesWillTrash";

	private AnnouncesPreferences _announcesPreferences;
	private AgenciesPreferences _agenciesPreferences;
	private AnnouncesSelectionHelper _announcesHelper;
	private AnnounceDetailsHelper _announceDetailsHelper;
	private AnnouncesFavoritesMenuHelper _favoritesMenuHelper;
	private View _favoritesMenuView;

	/**
	 * Read once in onCreate from the Intent, defaulting to false, and never changed afterwards.
	 */
	private boolean _favoritesWillTrash;
	/**
	 * Holds every announce of the list; the one shown is picked by the index kept in
	 * _announcesHelper.
	 */
	private AnnouncesHolder _announcesHolder;

	/**
	 * Variant used where the page should open in trash mode; it adds the trash flag to the intent
	 * built by the other overload.
	 */
	public static Intent createIntent(AnnouncesHolder announcesHolder, int announcesIndex, boolean announcesWillTrash, Context context) {
		return createIntent(announcesHolder, announcesIndex, context)
			.putExtra(_EXTRA_FAVORITES_TRASH, announcesWillTrash);
	}

	/**
	 * The holder is serialized through saveToBundle so the new activity rebuilds its own holder
	 * from it; the index selects the announce shown first.
	 */
	public static Intent createIntent(AnnouncesHolder announcesHolder, int announcesIndex, Context context) {
		return new Intent(context, AnnouncesDetailsActivity.class)
			.putExtra(_EXTRA_ANNOUNCES_HOLDER, announcesHolder.saveToBundle(new Bundle()))
			.putExtra(_EXTRA_ANNOUNCES_INDEX, announcesIndex);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAdvancedContentView(R.layout.announces_details_page);
		_announcesPreferences = AnnouncesPreferences.instance(this);
		_agenciesPreferences = AgenciesPreferences.instance(this);
		// Created empty and filled from a bundle below; this activity, which implements
		// AbstractItemsHolderObserver, is passed to the holder.
		_announcesHolder = new AnnouncesHolder(this, EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
			0, LocaleApplication.getConfig().getPlatform(), this);
		_announcesHelper = new AnnouncesSelectionHelper(
			findViewById(R.id.announces_previous),
			findViewById(R.id.announces_next),
			(TextView) findViewById(R.id.announces_current));
		_announcesHelper.setOnSelectionChangeListener(this);
		_announceDetailsHelper = new AnnounceDetailsHelper(findViewById(R.id.announces_details));
		_announceDetailsHelper.setOnUserEventListener(this);
		_favoritesMenuView = findViewById(R.id.announces_favorites_menu);
		_favoritesMenuHelper = new AnnouncesFavoritesMenuHelper(_favoritesMenuView, this);
		_favoritesWillTrash = getIntent().getBooleanExtra(_EXTRA_FAVORITES_TRASH, false);
		// Placeholder icon; _updateCurrentAnnounceFavoriteState swaps it for the faved, not-faved
		// or trash icon once the announce is shown.
		getHeaderBar()
			.getRightAction1().setIcon(R.drawable.c_notfaved_white_icn32).show();
		getHeaderBar()
			.getRightAction2().setIcon(R.drawable.c_share_white_icn32).show();
		// Saved state wins over the Intent, so a recreated activity keeps the announce the user
		// navigated to rather than the initial one. The range is 0..size-1, so an empty holder
		// gives a max of -1.
		if (savedInstanceState != null) {
			_announcesHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER), false);
			_announcesHelper.update(
				savedInstanceState.getInt(_SIS_ANNOUNCES_INDEX, 0),
				0, _announcesHolder.size() - 1);
		} else {
			_announcesHolder.loadFromBundle(getIntent().getBundleExtra(_EXTRA_ANNOUNCES_HOLDER), false);
			_announcesHelper.update(
				getIntent().getIntExtra(_EXTRA_ANNOUNCES_INDEX, 0),
				0, _announcesHolder.size() - 1);
		}
		// Must come after the holder is loaded and the index is set, since it reads both.
		_updateCurrentAnnounce();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(_SIS_ANNOUNCES_HOLDER, _announcesHolder.saveToBundle(new Bundle()));
		// Only the index is saved; the holder's contents are saved through its own bundle on the
		// line above.
		outState.putInt(_SIS_ANNOUNCES_INDEX, _announcesHelper.getCurrentIndex());
	}

	public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
	}

	/**
	 * Only the announce on screen is re-rendered; updates to other slots are shown when the user
	 * navigates to them.
	 */
	public void onItemUpdate(int index, AbstractItemsHolder<?> holder) {
		if (index == _announcesHelper.getCurrentIndex()) {
			_updateCurrentAnnounce();
		}
	}

	public void onItemsLoading(AbstractItemsHolder<?> holder) {
	}

	public void onItemsLoad(int fromIndex, int length, AbstractItemsHolder<?> holder) {
		// Clamps the index when the list got shorter; for example, index 7 with 5 items becomes
		// min(7, 4) = 4.
		int newCurrentIndex = Math.min(_announcesHelper.getCurrentIndex(), _announcesHolder.size() - 1);
		_announcesHelper.update(newCurrentIndex, 0, _announcesHolder.size() - 1);
		_updateCurrentAnnounce();
	}

	/**
	 * Reached only after a previous/next click, since update() does not notify, so the event
	 * counts user navigation only.
	 */
	public void onAnnouncesSelectionChange(AnnouncesSelectionHelper instance) {
		_updateCurrentAnnounce();
		_trackAnnounceEvent("announces_details_another_announce", _getCurrentAnnounce());
	}

	/**
	 * Retries the details fetch for the index the details helper is currently showing.
	 */
	public void onAnnounceLoadingRetryListener(AnnounceDetailsHelper instance) {
		_announcesHolder.launchDetailsRetrieval(instance.getAnnounceIndex());
	}

	public void onAnnouncePictureClick(int index, AnnounceDetailsHelper instance) {
		startActivity(AnnouncePicturesActivity.createIntent(
			_announcesHolder.getAnnounce(instance.getAnnounceIndex()), index, this));
		// Picture 0 is tracked as the main picture; any other index is tracked as auxiliary.
		_trackAnnounceEvent((index == 0) ?
			"announces_details_open_picture_main" :
			"announces_details_open_picture_aux",
			_getCurrentAnnounce());
	}

	public void onAnnounceEnergyClick(AnnounceDetailsHelper instance) {
		startActivity(AnnounceEnergyActivity.createIntent(
			_announcesHolder.getAnnounce(instance.getAnnounceIndex()), this));
		_trackAnnounceEvent("announces_details_open_energy_details", _getCurrentAnnounce());
	}

	public void onAnnounceDistrictMarksClick(DistrictMarksModel districtMarks, AnnounceDetailsHelper instance) {
		AnnounceModel currentAnnounce = _getCurrentAnnounce();
		startActivity(DistrictMarksActivity.createIntent(districtMarks, currentAnnounce, this));
		_trackAnnounceEvent("announces_details_open_district_marks", currentAnnounce);
	}

	public void onAnnouncePOIsClick(List<PointOfInterestModel> poisList, AnnounceDetailsHelper instance) {
		AnnounceModel currentAnnounce = _getCurrentAnnounce();
		startActivity(PointsOfInterestActivity.createIntent(poisList, currentAnnounce, this));
		_trackAnnounceEvent("announces_details_open_pois", currentAnnounce);
	}

	public void onAnnounceCallClick(AnnounceDetailsHelper instance, boolean fromHeader) {
		AnnounceModel announce = _announcesHolder.getAnnounce(instance.getAnnounceIndex());
		ContactModel contact = announce.getContact();
		// Without a contact or a phone number, the click is ignored and no event is tracked.
		if (contact != null && contact.getPhoneNumber() != null) {
			startActivity(C.createIntentForCalling(contact.getPhoneNumber()));
			_trackAnnounceEvent(fromHeader ?
				"announces_details_call_agency_top" :
				"announces_details_call_agency_bottom",
				_getCurrentAnnounce());
		}
	}

	public void onAnnounceMailClick(AnnounceDetailsHelper instance, boolean fromHeader) {
		AnnounceModel announce = _announcesHolder.getAnnounce(instance.getAnnounceIndex());
		ContactModel contact = announce.getContact();
		// The same check applies to email, although the contact screen receives the whole
		// announce.
		if (contact != null && contact.getEmailAddress() != null) {
			startActivity(ContactAgencyActivity.createIntent(announce, this));
			_trackAnnounceEvent(fromHeader ?
				"announces_details_open_contact_top" :
				"announces_details_open_contact_bottom",
				_getCurrentAnnounce());
		}
	}

	public void onAnnounceContactClick(AnnounceDetailsHelper instance) {
		AnnounceModel announce = _announcesHolder.getAnnounce(instance.getAnnounceIndex());
		// Null unless the announce has both agency identifiers and a contact, in which case
		// nothing opens.
		AgencyModel agency = _agencyFromAnnounce(announce);
		if (agency != null) {
			// A one-item holder is built because the agency details screen takes a holder and an
			// index; it is marked Partial because its data comes only from the announce's contact.
			AgenciesHolder agenciesHolder = new AgenciesHolder(null, 0,
				LocaleApplication.getConfig().getPlatform(), this);
			agenciesHolder.setAgencies(Collections.singletonList(agency),
				AbstractItemsHolderSlot.Status.Partial);
			startActivity(AgenciesDetailsActivity.createIntent(agenciesHolder, 0, this));
			_trackAnnounceEvent("announces_details_open_agency_details", _getCurrentAnnounce());
		}
	}

	public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
		if (action == headerBar.getRightAction1()) {
			// Both dialog buttons call back this activity's onClick, which acts only on the
			// positive one.
			if (_favoritesWillTrash) {
				new AlertDialog.Builder(this)
					.setTitle(R.string.locale_app_name)
					.setMessage(R.string.favorites_announces_delete_question)
					.setPositiveButton(R.string.favorites_announces_delete_confirm, this)
					.setNegativeButton(R.string.favorites_announces_delete_cancel, this)
					.show();
			} else {
				// Toggles the menu. isShown is read after setVisibility, so the event name matches
				// the new state.
				_favoritesMenuView.setVisibility(_favoritesMenuView.isShown() ? View.GONE : View.VISIBLE);
				_trackAnnounceEvent(_favoritesMenuView.isShown() ?
					"announces_details_show_favorites" :
					"announces_details_hide_favorites",
					_getCurrentAnnounce());
			}
		} else if (action == headerBar.getRightAction2()) {
			int index = _announcesHelper.getCurrentIndex();
			// Sharing needs a fully loaded announce, the same condition that enables the button in
			// _updateCurrentAnnounceSharingState.
			if (_announcesHolder.getStatus(index) == AbstractItemsHolderSlot.Status.Complete) {
				AnnouncesSharing.shareAnnounceWithOtherApps(_announcesHolder.getAnnounce(index), this);
				_trackAnnounceEvent("announces_details_share", _getCurrentAnnounce());
			}
		} else {
			// Any other header action is handled by the base activity.
			super.onHeaderBarAction(action, headerBar);
		}
	}

	public void onFavoritesMenuAgencyClick(AnnouncesFavoritesMenuHelper instance) {
		AgencyModel agency = _agencyFromAnnounce(_announcesHolder.getAnnounce(_announcesHelper.getCurrentIndex()));
		if (agency != null) {
			// Toggles the agency's favorite state and refreshes the icons first; the state is then
			// read back to pick the add or remove event.
			_agenciesPreferences.setFavoritedState(agency, !_agenciesPreferences.isFavorite(agency));
			_updateCurrentAnnounceFavoriteState();
			boolean agencyIsFavorite = _agenciesPreferences.isFavorite(agency);
			_trackAnnounceEvent(agencyIsFavorite ?
				"announces_details_add_favorite_agency" :
				"announces_details_remove_favorite_agency",
				_getCurrentAnnounce());
		}
	}

	public void onFavoritesMenuAnnounceClick(AnnouncesFavoritesMenuHelper instance) {
		AnnounceModel announce = _announcesHolder.getAnnounce(_announcesHelper.getCurrentIndex());
		// Same toggle for the announce; the event uses the announce fetched before toggling.
		_announcesPreferences.setFavoritedState(announce, !_announcesPreferences.isFavorite(announce));
		_updateCurrentAnnounceFavoriteState();
		boolean announceIsFavorite = _announcesPreferences.isFavorite(announce);
		_trackAnnounceEvent(announceIsFavorite ?
			"announces_details_add_favorite_announce" :
			"announces_details_remove_favorite_announce",
			announce);
	}

	/**
	 * A tap on the menu's backdrop hides it.
	 */
	public void onFavoritesMenuOutsideClick(AnnouncesFavoritesMenuHelper instance) {
		_favoritesMenuView.setVisibility(View.GONE);
		_trackAnnounceEvent("announces_details_hide_favorites", _getCurrentAnnounce());
	}

	public void onBackPressed() {
		// Back first closes an open menu; only a press with the menu hidden leaves the page.
		if (_favoritesMenuView.isShown()) {
			_favoritesMenuView.setVisibility(View.GONE);
			_trackAnnounceEvent("announces_details_hide_favorites", _getCurrentAnnounce());
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		// The negative button only dismisses the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			int index = _announcesHelper.getCurrentIndex();
			AnnounceModel announce = _announcesHolder.getAnnounce(index);
			AnnouncesPreferences.instance(this).setUnfavorited(announce);
			// finish only schedules the close, so the tracking call after it still runs.
			finish();
			_trackAnnounceEvent("announces_details_remove_favorite_announce", announce);
		}
	}

	public String getPageViewKey() {
		// The universe is attached before the key is returned, so the page view is tracked with
		// it.
		getTracker().setEventData("announce.universe",
			ActivityTracker.getCodeForUniverse(_getCurrentAnnounce().getUniverse()));
		return "announces_details_pageview";
	}

	private AnnounceModel _getCurrentAnnounce() {
		int index = _announcesHelper.getCurrentIndex();
		return _announcesHolder.getAnnounce(index);
	}

	private void _updateCurrentAnnounce() {
		int index = _announcesHelper.getCurrentIndex();
		// A Partial slot starts a fetch of full details, but the announce is rendered at once with
		// its current status. onItemUpdate re-renders it when the holder reports this index as
		// updated.
		if (_announcesHolder.getStatus(index) == AbstractItemsHolderSlot.Status.Partial) {
			_announcesHolder.launchDetailsRetrieval(index);
		}
		_announceDetailsHelper.update(_announcesHolder.getAnnounce(index), _announcesHolder.getStatus(index), index);
		// Every render marks the announce read, including re-renders caused by updates.
		_announcesPreferences.markAsRead(_announcesHolder.getAnnounce(index));
		_updateCurrentAnnounceFavoriteState();
		_updateCurrentAnnounceSharingState();
	}

	private void _updateCurrentAnnounceFavoriteState() {
		// In trash mode only the icon is set; the favorites menu rows are not refreshed because
		// that mode never opens the menu.
		if (_favoritesWillTrash) {
			getHeaderBar()
				.getRightAction1().setIcon(R.drawable.c_trash_white_icn32);
		} else {
			AnnounceModel announce = _announcesHolder.getAnnounce(_announcesHelper.getCurrentIndex());
			AgencyModel agency = _agencyFromAnnounce(announce);
			boolean announceIsFavorite = _announcesPreferences.isFavorite(announce);
			// Without a buildable agency, the agency row shows as not favorited.
			boolean agencyIsFavorite = (agency != null) ? _agenciesPreferences.isFavorite(agency) : false;
			_favoritesMenuHelper.setAnnounceFavoriteState(announceIsFavorite);
			_favoritesMenuHelper.setAgencyFavoriteState(agencyIsFavorite);
			getHeaderBar()
				.getRightAction1().setIcon(announceIsFavorite ?
				R.drawable.c_faved_white_icn32 :
				R.drawable.c_notfaved_white_icn32);
		}
	}

	private void _updateCurrentAnnounceSharingState() {
		int index = _announcesHelper.getCurrentIndex();
		// Keeps the share button enabled exactly when onHeaderBarAction would share.
		getHeaderBar().getRightAction2().setEnabled(
			_announcesHolder.getStatus(index) == AbstractItemsHolderSlot.Status.Complete);
	}

	private static AgencyModel _agencyFromAnnounce(AnnounceModel announce) {
		String agencyIdentifier = announce.getAgencyIdentifier();
		String agencyPrestoIdentifier = announce.getAgencyPrestoIdentifier();
		ContactModel contact = announce.getContact();
		// All three values must be non-null; otherwise there is no agency, and agency favoriting
		// and agency details are skipped.
		return (agencyIdentifier != null) && (agencyPrestoIdentifier != null) && (contact != null) ?
			_agencyFromContact(agencyIdentifier, agencyPrestoIdentifier, contact) : null;
	}

	private static AgencyModel _agencyFromContact(String agencyIdentifier, String agencyPrestoIdentifier, ContactModel contact) {
		// Built only from the announce's contact and identifiers; fields the announce does not
		// fill are left null or given an empty map.
		return new AgencyModel(
			agencyIdentifier,                                  // Identifier
			agencyPrestoIdentifier,
			null,
			null,
			contact.getName(),                                 // Name
			contact.getTypeName(),                             // TypeName
			contact.getLocality(),                             // Locality
			contact.getAddress(),                              // Address
			contact.getEmailAddress(),                         // Email
			contact.getPhoneNumber(),                          // PhoneNumber
			contact.getFaxNumber(),                            // FaxNumber
			contact.getLatitude(),                             // Latitude
			contact.getLongitude(),                            // Longitude
			contact.getLogoDescriptor(),
			Collections.emptyMap()
		);
	}

	/**
	 * Every tracked event carries the universe code of the announce passed in.
	 */
	private void _trackAnnounceEvent(String event, AnnounceModel announce) {
		getTracker()
			.setEventData("announce.universe", ActivityTracker.getCodeForUniverse(announce.getUniverse()))
			.trackEvent(event);
	}

}
