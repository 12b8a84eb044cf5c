/*
 * Shows one agency at a time from a list, with previous/next navigation, actions to call, mail,
 * locate, open announces or the app download link, and a favorite toggle in the header. onCreate
 * rebuilds an AgenciesHolder from a Bundle and gives AgenciesSelectionHelper the starting index
 * and the bounds 0 to size-1. Selection changes, holder loads and item updates all lead to
 * _updateCurrentAgency, which fetches details for partial slots, redraws the AgencyDetailsHelper,
 * marks the agency read and refreshes the header icon. Every action reads the agency at the
 * helper's current index, so that index must stay within the holder's range. In trash mode the
 * header action asks for confirmation, unfavorites the agency and closes the page.
 */
package com.valrolio.locales.applib.ui.agencies.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.misc.C;
import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgencyCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.AgenciesPreferences;
import com.valrolio.locales.applib.ui.announces.results.AnnounceSearchResultsActivity;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.contacts.ContactAgencyActivity;

/** The displayer of the agencies details page. */
public class AgenciesDetailsActivity
    extends AppActivity
    implements AbstractItemsHolderObserver, AgenciesSelectionHelper.OnSelectionChangeListener, AgencyDetailsHelper.OnUserEventListener, DialogInterface.OnClickListener
{
    // Constants
    private static final int _AGENCIES_BATCH = 25;
    /**
     * The extra keys and the saved-state keys use the same strings without clashing, because one
     * set goes into the launch Intent and the other into the saved instance Bundle.
     */
    private static final String _EXTRA_AGENCIES_HOLDER = "agenciesHolder";
    private static final String _EXTRA_AGENCIES_INDEX = "agenciesIndex";
    private static final String _SIS_AGENCIES_HOLDER = "agenciesHolder";
    private static final String _SIS_AGENCIES_INDEX = "agenciesIndex";
    private static final String _EXTRA_FAVORITES_TRASH = "favoritesWillTrash";

    // Variables
    private AgenciesPreferences _agenciesPreferences;
    /**
     * Built in onCreate with a batch size of _AGENCIES_BATCH; its items come from a Bundle, either
     * the launch extras or the saved state.
     */
    private AgenciesHolder _agenciesHolder;
    private AgenciesSelectionHelper _agenciesHelper;
    private AgencyDetailsHelper _agencyDetailsHelper;
    /**
     * Read once from the launch Intent and false when the extra is absent; when true, the header
     * action deletes the favorite instead of toggling it.
     */
    private boolean _favoritesWillTrash;

    /**
     * @param agenciesHolder the holder of the agencies
     * @param agencyIndex the index of the agency in the holder to display
     * @param context a valid context
     * @return an intent useful to launch the details page
     */
    public static Intent createIntent(AgenciesHolder agenciesHolder, int agencyIndex, Context context)
    {
        // The holder is written into a fresh Bundle so that onCreate can load it into the
        // activity's own holder; the index is passed to the selection helper in onCreate without
        // being checked against the holder size.
        return new Intent(context, AgenciesDetailsActivity.class)
            .putExtra(_EXTRA_AGENCIES_HOLDER, agenciesHolder.saveToBundle(new Bundle()))
            .putExtra(_EXTRA_AGENCIES_INDEX, agencyIndex);
    }

    /**
     * @param agenciesHolder the holder of the agencies
     * @param agencyIndex the index of the agency in the holder to display
     * @param favoritesWillTrash true if the header favorites icon will be a trash icon
     * @param context a valid context
     * @return an intent useful to launch the details page
     */
    public static Intent createIntent(AgenciesHolder agenciesHolder, int agencyIndex, boolean favoritesWillTrash, Context context)
    {
        // Adds the trash flag on top of the basic intent; the other overload leaves it out, which
        // onCreate reads as false.
        return createIntent(agenciesHolder, agencyIndex, context).putExtra(_EXTRA_FAVORITES_TRASH, favoritesWillTrash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because the helpers below look up their views by id
        // in this layout.
        this.setAdvancedContentView(R.layout.agencies_details_page);
        _agenciesPreferences = AgenciesPreferences.instance(this);
        _agenciesHolder = new AgenciesHolder(this, _AGENCIES_BATCH, LocaleApplication.getConfig().getPlatform(), this);
        _agenciesHelper = new AgenciesSelectionHelper(this.findViewById(R.id.agencies_previous), this.findViewById(R.id.agencies_next), (TextView)this.findViewById(R.id.agencies_current));
        _agenciesHelper.setOnSelectionChangeListener(this);
        _agencyDetailsHelper = new AgencyDetailsHelper(this.findViewById(R.id.agencies_details));
        _agencyDetailsHelper.setOnUserEventListener(this);
        _favoritesWillTrash = this.getIntent().getBooleanExtra(_EXTRA_FAVORITES_TRASH, false);
        // A starting icon only; _updateCurrentAgency at the end of onCreate replaces it with the
        // favorite or trash icon.
        this.getHeaderBar().getRightAction1().setIcon(R.drawable.c_notfaved_white_icn32).show();
        // Saved state wins over the launch extras, so a recreated page keeps the agency the user
        // navigated to rather than the launch index; in both cases the bounds are 0 to size-1, so
        // an empty holder gives a maximum of -1.
        if (savedInstanceState != null)
        {
            _agenciesHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_AGENCIES_HOLDER), false);
            _agenciesHelper.update(savedInstanceState.getInt(_SIS_AGENCIES_INDEX, 0), 0, _agenciesHolder.size() - 1);
        }
        else
        {
            _agenciesHolder.loadFromBundle(this.getIntent().getBundleExtra(_EXTRA_AGENCIES_HOLDER), false);
            _agenciesHelper.update(this.getIntent().getIntExtra(_EXTRA_AGENCIES_INDEX, 0), 0, _agenciesHolder.size() - 1);
        }
        // Runs only after the holder is loaded and the helper has its index, since it reads the
        // agency at that index.
        _updateCurrentAgency();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The holder and the index are saved together so that onCreate restores both from the same
        // Bundle.
        outState.putBundle(_SIS_AGENCIES_HOLDER, _agenciesHolder.saveToBundle(new Bundle()));
        outState.putInt(_SIS_AGENCIES_INDEX, _agenciesHelper.getCurrentIndex());
    }

    /* (non-Javadoc)
     * @see com.talrirex.mobile.holders.AbstractItemsHolderObserver#onItemsLoadingError(com.talrirex.mobile.holders.AbstractItemsHolder)
     */
    @Override
    public void onItemsLoadingError(AbstractItemsHolder<?> holder)
    {
        // ignore
    }

    /* (non-Javadoc)
     * @see com.talrirex.mobile.holders.AbstractItemsHolderObserver#onItemUpdate(int, com.talrirex.mobile.holders.AbstractItemsHolder)
     */
    @Override
    public void onItemUpdate(int index, AbstractItemsHolder<?> holder)
    {
        // Redraws only when the updated slot is the one on screen; for example, details arriving
        // for index 3 while the user views index 5 leave the page unchanged.
        if (index == _agenciesHelper.getCurrentIndex())
            _updateCurrentAgency();
    }

    /* (non-Javadoc)
     * @see com.talrirex.mobile.holders.AbstractItemsHolderObserver#onItemsLoading(com.talrirex.mobile.holders.AbstractItemsHolder)
     */
    @Override
    public void onItemsLoading(AbstractItemsHolder<?> holder)
    {
        // ignore
    }

    /* (non-Javadoc)
     * @see com.talrirex.mobile.holders.AbstractItemsHolderObserver#onItemsLoad(int,int, com.talrirex.mobile.holders.AbstractItemsHolder)
     */
    @Override
    public void onItemsLoad(int offset, int added, AbstractItemsHolder<?> holder)
    {
        // Clamps the index to the new size and resets the bounds; for example, index 30 with a
        // holder now holding 20 items becomes 19 with bounds 0 to 19, while growth keeps the index
        // and raises the maximum, enabling next.
        int currentIndex = Math.min(_agenciesHelper.getCurrentIndex(), _agenciesHolder.size() - 1);
        _agenciesHelper.update(currentIndex, 0, _agenciesHolder.size() - 1);
        _updateCurrentAgency();
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgenciesSelectionHelper.OnSelectionChangeListener#onAgenciesSelectionChange(com.valrolio.locales.applib.ui.agencies.details.AgenciesSelectionHelper)
     */
    @Override
    public void onAgenciesSelectionChange(AgenciesSelectionHelper helper)
    {
        // The selection helper has already moved its index and refreshed its views before calling
        // this, so the redraw reads the new agency.
        _updateCurrentAgency();
        _trackAgencyEvent("agencies_details_another_agency");
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyLoadingRetryListener(com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyLoadingRetryListener(AgencyDetailsHelper helper)
    {
        // Uses the index shown by the details helper, which _updateCurrentAgency keeps equal to
        // the selection index.
        _agenciesHolder.launchDetailsRetrieval(helper.getAgencyIndex());
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyCallClick(com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyCallClick(AgencyDetailsHelper helper)
    {
        AgencyModel agency = _agenciesHolder.getAgency(helper.getAgencyIndex());

        // Without a phone number nothing is started and no event is tracked.
        if (agency.getPhoneNumber() != null)
        {
            this.startActivity(C.createIntentForCalling(agency.getPhoneNumber()));
            _trackAgencyEvent("agencies_details_call");
        }
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyMailClick(com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyMailClick(AgencyDetailsHelper helper)
    {
        AgencyModel agency = _agenciesHolder.getAgency(helper.getAgencyIndex());

        // The contact page is opened, and the event tracked, only when the agency has an email
        // address.
        if (agency.getEmailAddress() != null)
        {
            this.startActivity(ContactAgencyActivity.createIntent(agency, this));
            _trackAgencyEvent("agencies_details_open_contact");
        }
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyAnnouncesClick(com.valrolio.core.model.UniverseModel, com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyAnnouncesClick(UniverseModel universe, AgencyDetailsHelper helper)
    {
        // The search is limited to the chosen universe and to this agency, through its identifier
        // under the "agency" criteria key.
        SearchModel search = new SearchModel();
        AgencyModel agency = _agenciesHolder.getAgency(helper.getAgencyIndex());
        search.setUniverse(universe);
        search.setCriteria("agency", new AgencyCriteriaModel(agency.getIdentifier()));
        this.startActivity(AnnounceSearchResultsActivity.createIntent(search, this));
        _trackAgencyAnnouncesEvent("agencies_details_open_announces", universe);
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyAppDownloadClick(com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyAppDownloadClick(AgencyDetailsHelper helper)
    {
        AgencyModel agency = _agenciesHolder.getAgency(helper.getAgencyIndex());
        // A null link gives a null Uri, so no view intent is started and nothing is tracked.
        Uri appDownloadUri = agency.getAppDownloadLink() != null ? Uri.parse(agency.getAppDownloadLink()) : null;

        if (appDownloadUri != null)
        {
            this.startActivity(new Intent(Intent.ACTION_VIEW, appDownloadUri));
            _trackAgencyEvent("agencies_details_open_amb");
        }
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper.OnUserEventListener#onAgencyLocalizeClick(com.valrolio.locales.applib.ui.agencies.details.AgencyDetailsHelper)
     */
    @Override
    public void onAgencyLocalizeClick(AgencyDetailsHelper helper)
    {
        AgencyModel agency = _agenciesHolder.getAgency(helper.getAgencyIndex());
        // Passes the coordinates and name as they stand, with no null check, unlike the call, mail
        // and download actions.
        this.startActivity(C.createIntentForMaps(agency.getLatitude(), agency.getLongitude(), agency.getName()));
        _trackAgencyEvent("agencies_details_geolocalize");
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.common.AppActivity#onHeaderBarAction(com.valrolio.locales.applib.ui.common.AppHeaderAction, com.valrolio.locales.applib.ui.common.AppHeaderBar)
     */
    @Override
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar)
    {
        if (action == headerBar.getRightAction1())
        {
            // Both dialog buttons report to this activity's onClick, which acts only on the
            // positive one.
            if (_favoritesWillTrash)
            {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.locale_app_name)
                    .setMessage(R.string.favorites_agencies_delete_question)
                    .setPositiveButton(R.string.favorites_agencies_delete_confirm, this)
                    .setNegativeButton(R.string.favorites_agencies_delete_cancel, this)
                    .show();
            }
            else
            {
                AgencyModel currentAgency = _agenciesHolder.getAgency(_agenciesHelper.getCurrentIndex());

                // Flips the stored state, then reads it back so the tracked event matches what was
                // stored: adding when the agency is now a favorite, removing otherwise.
                _agenciesPreferences.setFavoritedState(currentAgency, !_agenciesPreferences.isFavorite(currentAgency));
                _updateCurrentAgencyFavoriteState();
                _trackAgencyEvent(_agenciesPreferences.isFavorite(currentAgency) ? "agencies_details_add_favorite" : "agencies_details_remove_favorite");
            }
        }
        else
            super.onHeaderBarAction(action, headerBar);
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Any other button does nothing beyond the dialog closing itself.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            int currentAgencyIndex = _agenciesHelper.getCurrentIndex();
            // Unfavorites the agency at the current index and closes the page; the event is still
            // tracked after finish because finish does not stop the current method.
            AgenciesPreferences.instance(this).setUnfavorited(_agenciesHolder.getAgency(currentAgencyIndex));
            this.finish();
            _trackAgencyEvent("agencies_details_remove_favorite");
        }
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.common.AppActivity#getPageViewKey()
     */
    @Override
    public String getPageViewKey()
    {
        return "agencies_details_pageview";
    }

    /** Tracks the given event. */
    private void _trackAgencyEvent(String eventKey)
    {
        this.getTracker().trackEvent(eventKey);
    }

    /** Tracks the given event along with the universe of the announces. */
    private void _trackAgencyAnnouncesEvent(String eventKey, UniverseModel universe)
    {
        // The universe code is set as event data before the event is sent, so it goes along with
        // that event.
        this.getTracker().setEventData("announces.universe", ActivityTracker.getCodeForUniverse(universe)).trackEvent(eventKey); 
    }

    /** Displays the currently selected agency, retrieving its details if only partially loaded. */
    private void _updateCurrentAgency()
    {
        int currentAgencyIndex = _agenciesHelper.getCurrentIndex();
        // A partial slot starts a details retrieval, but the page is drawn at once with what the
        // slot holds; onItemUpdate redraws when that index is updated.
        if (_agenciesHolder.getStatus(currentAgencyIndex) == AbstractItemsHolderSlot.Status.Partial)
            _agenciesHolder.launchDetailsRetrieval(currentAgencyIndex);
        
        // The status is read again after the retrieval is launched, so the details helper gets the
        // slot's status at that moment.
        _agencyDetailsHelper.update(_agenciesHolder.getAgency(currentAgencyIndex), _agenciesHolder.getStatus(currentAgencyIndex), currentAgencyIndex);
        // Every redraw marks the agency as read, including redraws caused by loads and updates.
        _agenciesPreferences.markAsRead(_agenciesHolder.getAgency(currentAgencyIndex));
        _updateCurrentAgencyFavoriteState();
    }

    /** Updates the header icon according to the favorite state of the current agency. */
    private void _updateCurrentAgencyFavoriteState()
    {
        // In trash mode the icon is always the trash, whatever the agency's favorite state.
        if (_favoritesWillTrash)
            this.getHeaderBar().getRightAction1().setIcon(R.drawable.c_trash_white_icn32);
        else
        {
            AgencyModel currentAgency = _agenciesHolder.getAgency(_agenciesHelper.getCurrentIndex());
            boolean currentAgencyIsFavorite = _agenciesPreferences.isFavorite(currentAgency);

            this.getHeaderBar().getRightAction1().setIcon(currentAgencyIsFavorite ? R.drawable.c_faved_white_icn32 : R.drawable.c_notfaved_white_icn32);
        }
    }
}
