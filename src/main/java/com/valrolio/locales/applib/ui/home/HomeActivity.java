/*
 * Runs the home screen as a set of swappable sections, each registered both with a SectionsManager
 * that shows one at a time inside a frame and with an overlay menu that lists them by title.
 * Activity results, header-bar actions, back presses and page-view keys are forwarded to whichever
 * section the manager reports as visible. Start, stop, state saving and destruction are forwarded
 * to the manager itself. One MapView is created lazily and lent from section to section through
 * obtainMapView, which warns the previous holder that it has lost the view. The first section
 * shown depends on saved state first, then on a notification flag in the launching intent.
 */
package com.valrolio.locales.applib.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrirex.mobile.ui.sections.SectionsManager;
import com.google.android.maps.MapView;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.AppMapActivity;
import com.valrolio.locales.applib.ui.common.overlay.OverlayMenuHelper;
import com.valrolio.locales.applib.ui.home.sections.AgencySearchSection;
import com.valrolio.locales.applib.ui.home.sections.AlertsSection;
import com.valrolio.locales.applib.ui.home.sections.AnnounceSearchesSection;
import com.valrolio.locales.applib.ui.home.sections.BaseHomeSection;
import com.valrolio.locales.applib.ui.home.sections.FavoritesAgenciesSection;
import com.valrolio.locales.applib.ui.home.sections.FavoritesAnnouncesSection;
import com.valrolio.locales.applib.ui.home.sections.InfosHomeSection;
import com.valrolio.locales.applib.ui.home.sections.LastAnnouncesSection;

/**
 * Activité principale de l'application.
 */
public class HomeActivity
    extends AppMapActivity
    implements OverlayMenuHelper.Listener<BaseHomeSection>
{

    // ---------------------------------------------------------------------- //
    // ---------- CONSTANTES PRIVEES ---------------------------------------- //
    // ---------------------------------------------------------------------- //

    private static final String _SIS_SECTIONS_MANAGER = "sectionsManager";

    /**
     * Boolean extra set only by createIntentFromNotification and read once in onCreate.
     */
    private static final String _EXTRA_FROM_NOTIF = "fromNotifications";

    // ---------------------------------------------------------------------- //
    // ---------- VARIABLES PRIVEES ----------------------------------------- //
    // ---------------------------------------------------------------------- //

    private MapView _mapView;
    /**
     * Section that last received the map through obtainMapView; it is warned through
     * onStolenMapView when the next call hands the map out again.
     */
    private BaseHomeSection _mapViewOwner;

    /**
     * Both fields are built in onCreate before any section is added, because _addSection uses both
     * of them.
     */
    private SectionsManager<BaseHomeSection> _sectionsManager;
    private OverlayMenuHelper<BaseHomeSection> _sectionsMenuHelper;

    // ---------------------------------------------------------------------- //
    // ---------- INTENTS --------------------------------------------------- //
    // ---------------------------------------------------------------------- //

    /** Créer un intent permettant de lancer cette activité. */
    public static Intent createIntent(AnnouncesHolder galleryHolder, Context context)
    {
        // The gallery holder is serialized into a Bundle and stored under the key declared by
        // LastAnnouncesSection, so the intent carries the holder's saved state rather than the
        // object.
        return new Intent(context, HomeActivity.class)
            .putExtra(LastAnnouncesSection.EXTRA_GALLERY_HOLDER,
                      galleryHolder.saveToBundle(new Bundle()));
    }

    /**
     * On a fresh launch this flag makes onCreate mark the alerts section as opened from
     * notifications and display it. Saved state still takes precedence.
     */
    public static Intent createIntentFromNotification(Context context)
    {
        return new Intent(context, HomeActivity.class)
            .putExtra(_EXTRA_FROM_NOTIF, true);
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE MapActivity ------------------------- //
    // ---------------------------------------------------------------------- //

    public MapView obtainMapView()
    {
        // The map is built at most once per activity instance, using the map API key from the
        // application config. Later calls reuse it.
        if (_mapView == null) 
            _mapView = new MapView(this, LocaleApplication.getConfig().getMapAPIKey());
        else {
            // On reuse, overlays left by the previous owner are cleared and the view is detached
            // from its current parent. An Android view can only have one parent, so the caller's
            // addView would fail otherwise.
            _mapView.getOverlays().clear();
            ViewGroup parent = (ViewGroup) _mapView.getParent();
            if (parent != null) parent.removeView(_mapView);
        }
        // The previous owner is warned even when it is the caller itself. AgencySearchSection only
        // nulls its reference there, and assigns it again as soon as this method returns.
        if (_mapViewOwner != null) {
            _mapViewOwner.onStolenMapView();
        }
        // Ownership goes to the section the manager reports as visible at call time, which is not
        // necessarily the caller.
        _mapViewOwner = _sectionsManager.getVisibleSection();
        return _mapView;
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES D'ACTIVITY ----------------------------- //
    // ---------------------------------------------------------------------- //

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setAdvancedContentView(R.layout.home_page);

        // The left header action becomes the sections-menu button; onHeaderBarAction treats it as
        // a menu toggle rather than passing it to a section.
        getHeaderBar().getLeftAction().setIcon(R.drawable.c_menu_white_icn32);

        // Gérer le menu des sections.

        _sectionsMenuHelper
            = new OverlayMenuHelper<BaseHomeSection>(findViewById(R.id.home_sections_menu), this);

        // Gérer le panneau de section.

        _sectionsManager
            = new SectionsManager<BaseHomeSection>((FrameLayout)findViewById(R.id.home_sections_current));

        // Ajouter les différentes sections.

        BaseHomeSection startingSection = new LastAnnouncesSection(this);
        // Each section is registered with both the manager and the menu under its title string.
        _addSection(startingSection, R.string.last_announces_title);
        _addSection(new AnnounceSearchesSection(this), R.string.announce_searches_title);
        // The agency section uses this id as the request code when it starts the locality picker.
        // It compares the code in onActivityResult.
        _addSection(new AgencySearchSection(this, R.id.search_criteria_localities), R.string.agency_search_title);
        // Kept in a local because the notification branch below has to flag and display this exact
        // instance.
        AlertsSection alertsSection = new AlertsSection(this);
        _addSection(alertsSection, R.string.alerts_title);
        _addSection(new FavoritesAnnouncesSection(this), R.string.favorites_announces_title);
        _addSection(new FavoritesAgenciesSection(this), R.string.favorites_agencies_title);
        _addSection(new InfosHomeSection(this), R.string.infos_home_title);

        // Afficher la section initiale, sauf si la source est une notification.

        if (savedInstanceState != null) {
            // On recreation the manager restores the bundle written by onSaveInstanceState. This
            // wins over the intent flag, so a recreated activity that was launched from a
            // notification does not set the alerts notification marker again.
            _sectionsManager.restore(savedInstanceState.getBundle(_SIS_SECTIONS_MANAGER));
        } else if (getIntent().getBooleanExtra(_EXTRA_FROM_NOTIF, false)) {
            // The flag is set before display so it is already in place the next time the alerts
            // page-view key is read. That read consumes it.
            alertsSection.setFromNotifications();
            _sectionsManager.display(alertsSection);
        } else {
            _sectionsManager.display(startingSection);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager follows the activity's visible lifetime: show on start, hide on stop.
        _sectionsManager.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _sectionsManager.hide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The manager's state is kept in its own nested Bundle under _SIS_SECTIONS_MANAGER, which
        // onCreate reads back.
        Bundle saved = new Bundle();
        _sectionsManager.save(saved);
        outState.putBundle(_SIS_SECTIONS_MANAGER, saved);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        _sectionsManager.destroy();
    }

    /*
     * Transmettre d'éventuels retours de résultats d'activités aux sections.
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the section visible when the result arrives. A section that was
        // hidden in the meantime does not receive its result.
        _sectionsManager.getVisibleSection().onActivityResult(requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE UiActivity -------------------------- //
    // ---------------------------------------------------------------------- //

    /*
     * Transmettre à la section active les actions faites sur la barre d'action
     * sauf pour le bouton gauche, qui gère le menu de sections.
     */
    
    @Override
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
        // The left action toggles the menu and tracks its new state. Every other action belongs to
        // the visible section.
        if (action == headerBar.getLeftAction()) {
            _sectionsMenuHelper.setDisplayed(!_sectionsMenuHelper.isDisplayed());
            _hitMenuAppearanceEvent(_sectionsMenuHelper.isDisplayed());
        } else {
            _sectionsManager.getVisibleSection().onHeaderBarAction(action);
        }
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE OverlayMenuHelper.Listener----------- //
    // ---------------------------------------------------------------------- //

    @Override
    public void onOutsideOverlayMenuTap(OverlayMenuHelper<BaseHomeSection> helper) {
        // A tap outside the menu always closes it, and the closing is tracked.
        _sectionsMenuHelper.setDisplayed(false);
        _hitMenuAppearanceEvent(false);
    }
    @Override
    public void onOverlayMenuItemTap(BaseHomeSection item, OverlayMenuHelper<BaseHomeSection> helper) {
        // Tapping the section already shown only closes the menu. Otherwise both right header
        // actions are reset before the new section is displayed, so it does not inherit the
        // previous section's buttons. The page view is tracked once the new section is the visible
        // one.
        if (_sectionsManager.getVisibleSection() != item) {
            getHeaderBar().getRightAction1().reset();
            getHeaderBar().getRightAction2().reset();
            _sectionsManager.display(item);
            getTracker().trackPageView();
        }
        // Closing the menu after a choice does not fire the hide event, unlike the outside-tap and
        // back paths.
        _sectionsMenuHelper.setDisplayed(false);
    }

    // ---------------------------------------------------------------------- //
    // ---------- MOUSSAGE UN PEU SALE DE BaseActivity----------------------- //
    // ---------------------------------------------------------------------- //

    /*
     * Gérer ici la touche "Back": si le menu des sections est visible, il
     * doit être caché, sinon la demande est transmise à la section active
     * et si elle ne la gère pas, la superclass s'occupe de la fermeture
     * de l'application. 
     */
    
    @Override
    public void onBackPressed() {
        // Back closes the menu first. If the menu is already closed, the visible section may
        // consume the press by returning true. Only when the section returns false does the
        // default activity behaviour run.
        if (_sectionsMenuHelper.isDisplayed()) {
            _sectionsMenuHelper.setDisplayed(false);
            _hitMenuAppearanceEvent(false);
        } else if (!_sectionsManager.getVisibleSection().onBackPressed()) {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PUBLIQUES DE UiActivity -------------------------- //
    // ---------------------------------------------------------------------- //

    @Override
    public String getPageViewKey() {
        // Delegated to the visible section. For AlertsSection, reading this key clears its
        // notification marker.
        return _sectionsManager.getVisibleSection().getPageViewKey();
    }

    // ---------------------------------------------------------------------- //
    // ---------- METHODES PRIVEES ------------------------------------------ //
    // ---------------------------------------------------------------------- //

    /*
     * Ajouter la section indiquée au gestionnaire de section, référencer le titre
     * de l'item de menu associé.
     */

    private void _addSection(BaseHomeSection section, int sectionTitleResId)
    {
        // The same instance goes to the manager for display and to the menu as the tap payload.
        // This is why onOverlayMenuItemTap can compare the item with the visible section by
        // reference.
        _sectionsManager.manageSection(section);
        _sectionsMenuHelper.addMenuItem(getString(sectionTitleResId), section);
    }

    /*
     * Tracker l'apparition ou la disparition du menu d'accès aux sections.
     */

    private void _hitMenuAppearanceEvent(boolean visible) {
        // One event name per state: showing tracks the "show" event and hiding tracks the "hide"
        // event.
        getTracker().trackEvent(visible
                                ? "home_show_sections_menu"
                                : "home_hide_sections_menu");
    }

}
