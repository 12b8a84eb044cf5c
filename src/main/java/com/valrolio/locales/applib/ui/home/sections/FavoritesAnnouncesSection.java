/*
 * Lists the favorite announces stored in AnnouncesPreferences, reloading them each time the
 * section becomes visible and after a removal, and shows an empty view when there are none. A tap
 * opens the details activity on a temporary holder filled from the favorites read at tap time.
 * Opening and removing an announce are both tracked with the announce's universe code.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.model.AnnounceConsultationModel;
import com.valrolio.locales.applib.data.preferences.AnnouncesPreferences;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.lists.AnnounceConsultationsListViewHelper;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAnnouncesSection extends BaseHomeSection
        implements AnnounceConsultationsListViewHelper.OnUserEventListener {

    private View _emptyView;
    private ListView _announcesListView;
    private AnnounceConsultationsListViewHelper _announcesHelper;

    public FavoritesAnnouncesSection(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.favorites_announces_section);
        _announcesListView = (ListView) findViewById(R.id.favorites_list);
        _emptyView = findViewById(R.id.favorites_empty);

        // This helper gets no holder; it works from the consultations passed at each reload.
        _announcesHelper = new AnnounceConsultationsListViewHelper(_announcesListView);
        _announcesHelper.setOnUserEventListener(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        _reloadFavorites();
    }

    @Override
    public void onConsultationClick(AnnounceConsultationModel consultation, int position, AnnounceConsultationsListViewHelper helper) {
        // Create a temporary favorites holder for tapped announce slot.
        AnnouncesHolder announcesHolder = new AnnouncesHolder(null, null, 0, null, getContext());
        // Favorites are read again at tap time, and the clicked position is used as an index into
        // this freshly built list.
        List<AnnounceModel> favoritesAnnounces = new ArrayList<AnnounceModel>();
        for (AnnounceConsultationModel aConsultation : AnnouncesPreferences.instance(getContext()).readAllFavorites()) {
            favoritesAnnounces.add(aConsultation.getAnnounce());
        }
        announcesHolder.setAnnounces(favoritesAnnounces);

        Intent announceIntent = AnnouncesDetailsActivity.createIntent(announcesHolder, position, true, getContext());
        startActivity(announceIntent);

        _trackAnnounceEvent("favorites_announces_open_announce_details", consultation);
    }

    @Override
    public void onConsultationDeleteConfirm(AnnounceConsultationModel targetedConsultation, AnnounceConsultationsListViewHelper helper) {
        // Unfavorites the announce, then reloads so the list and the empty view match the stored
        // favorites.
        AnnouncesPreferences.instance(getContext()).setUnfavorited(targetedConsultation.getAnnounce());
        _reloadFavorites();

        _trackAnnounceEvent("favorites_announces_remove_announce", targetedConsultation);
    }

    @Override
    public String getPageViewKey() {
        return "favorites_announces_pageview";
    }

    private void _reloadFavorites() {
        _announcesHelper.setConsultations(AnnouncesPreferences.instance(getContext()).readAllFavorites());
        // Only the empty view is toggled; the list view itself stays visible.
        _emptyView.setVisibility(_announcesHelper.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Tracks an "announce" event.
     */
    private void _trackAnnounceEvent(String eventKey, AnnounceConsultationModel consultation) {
        // Sets the universe code as event data on the tracker before the event itself is tracked.
        getTracker()
                .setEventData("announce.universe", ActivityTracker.getCodeForUniverse(consultation.getUniverse()))
                .trackEvent(eventKey);
    }
}
