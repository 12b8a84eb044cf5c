/*
 * Search results page that shows a paged list of announces and, for sale searches, a gallery
 * backed by a second holder. Both AnnouncesHolder instances report to this activity as observer.
 * Each callback tells them apart by identity: the main holder drives the loading/error modal, the
 * list refresh and scrolling, while the gallery holder only refreshes the gallery. The sort panel,
 * toggled from the header bar, feeds a new order direction back into the main holder, which
 * reloads. Both holders are saved to and restored from the instance state. Tracking events carry
 * search nature and universe data set just before each event.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.preferences.SearchesPreferences;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.gallery.AnnouncesGalleryViewHelper;
import com.valrolio.locales.applib.ui.announces.lists.AnnouncesListViewHelper;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.EnumSet;

/**
 * Activité de base permettant l'affichage du résultat d'une recherche. S'occupe de toute la gestion
 * d'UI, des helpers utilisés pour afficher l'état de la page et naviguer.
 */
public class AnnounceSearchResultsActivity
    extends AppActivity
    implements AbstractItemsHolderObserver, ResultsModalHelper.OnUserEventListener, ResultsSortsHelper.Listener,
               AnnouncesListViewHelper.OnUserEventListener, AnnouncesGalleryViewHelper.OnUserEventListener
{
    // ======================================================
    // >> Constantes
    //
    private static final String _EXTRA_SEARCH = "search";

    /**
     * Each holder is saved under its own key; onCreate reads the same keys back.
     */
    private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
    private static final String _SIS_GALLERY_ANNOUNCES_HOLDER = "galleryAnnouncesHolder";
    /**
     * Page sizes handed to the holders: 25 announces per list page, 30 per gallery page.
     */
    private static final int _ANNOUNCES_PER_PAGES = 25;
    private static final int _GALLERY_ANNOUNCES_PER_PAGES = 30;

    /**
     * The search travels as a parcelable extra and is read back in onCreate under the same key.
     */
    public static Intent createIntent(SearchModel search, Context context)
    {
        return new Intent(context, AnnounceSearchResultsActivity.class)
            .putExtra(_EXTRA_SEARCH, search);
    }

    // ======================================================
    // >> Variables
    //
    private AnnouncesHolder _announcesHolder;
    private ListView _announcesListView;
    private AnnouncesListViewHelper _announcesListViewHelper;
    private AnnouncesHolder _galleryHolder;
    private View _gallerySeparatorView;
    private Gallery _galleryView;
    private AnnouncesGalleryViewHelper _galleryViewHelper;
    private ResultsModalHelper _modalHelper;
    private ResultsSortsHelper _sortsHelper;
    private View _sortsView;

    // ======================================================
    // >> Cycle de vie
    //
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setAdvancedContentView(R.layout.announce_results_page);

        // On va charger le modèle de recherche demandée transmise en paramètre d'intent.
        SearchModel search = getIntent().getParcelableExtra(_EXTRA_SEARCH);

        // On commence par créer la gestion de la modale d'erreur.
        _modalHelper = new ResultsModalHelper(
            findViewById(R.id.results_modal),
            findViewById(R.id.results_modal_loader),
            findViewById(R.id.results_modal_loading_text),
            findViewById(R.id.results_modal_error_retry),
            (TextView)findViewById(R.id.results_modal_error),
            this);

        // On prépare les holders associés à la recherche.
        _announcesHolder = new AnnouncesHolder(
            this,
            EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
            _ANNOUNCES_PER_PAGES,
            LocaleApplication.getConfig().getPlatform(),
            this);

        // Both holders take this activity as observer, which is why every holder callback compares
        // the holder argument to the two fields.
        _galleryHolder = new AnnouncesHolder(
            this,
            EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
            _GALLERY_ANNOUNCES_PER_PAGES,
            LocaleApplication.getConfig().getPlatform(),
            this);

        _announcesListView = (ListView)findViewById(R.id.results_announces);
        // The helper installs its adapter on the list view and forwards clicks to this activity's
        // onAnnounceClick and onMoreAnnouncesClick.
        _announcesListViewHelper = new AnnouncesListViewHelper(_announcesListView, _announcesHolder);
        _announcesListViewHelper.setOnUserEventListener(this);

        _galleryView = (Gallery)findViewById(R.id.results_gallery);
        _gallerySeparatorView = findViewById(R.id.results_gallery_separator);
        _galleryViewHelper = new AnnouncesGalleryViewHelper(_galleryView, _galleryHolder);
        _galleryViewHelper.setOnUserEventListener(this);

        // On charge ensuite une référence sur la zone des actions de tri.
        _sortsView = findViewById(R.id.results_sorts);
        // The sort helper is built over the sort panel view and reports choices back through
        // onResultsSortChange.
        _sortsHelper = new ResultsSortsHelper(_sortsView, this);

        // Ensuite, on va restaurer état local puis intent pour déterminer ce qu'il faut afficher.
        if( savedInstanceState != null )
        {
            // Restaure les données de l'état local sur le holder principal d'annonces.
            _announcesHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER), true);
            // The main holder is restored with true and the gallery holder with false as the
            // second argument. Both bundles come from onSaveInstanceState.
            _galleryHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_GALLERY_ANNOUNCES_HOLDER), false);
        }
        else
        {
            // On va configurer le holder avec les données par défaut : recherche et tri.
            _announcesHolder.setSearchAndOrderDirection(
                search,
                search.getUniverse()
                    .getAnnounceOrders(this)
                    .findOrderDirection("date", false),
                false);

            // On configure également la recherche sur la galerie pour la recherche vente.
            if( search.getUniverse() == UniverseModel.saleUniverse )
            {
                // Only the sale universe gets a gallery search. For other universes this method
                // gives the gallery holder no search and no order direction.
                _galleryHolder.setSearchAndOrderDirection(_createSearchForGalleryFrom(search), null, false);
            }
        }

        // On met à jour la liste déroulante des tris.
        _sortsHelper.setUniverseAndCurrentDirection(search.getUniverse(), _announcesHolder.getOrderDirection());
        // Reads the holder's direction after the restore or setup above, so the sort button
        // matches the restored state as well as the default "date" order.
        _updateSortMenuButton(_sortsHelper.getOrderIndex(), _sortsHelper.getCurrentDirection().isOrderAscending());
        getHeaderBar().getRightAction1().setIcon(R.drawable.c_sort3_white_icn32).show();

        // Dernière modification : on met à jour la visibilité de la galerie d'annonces.
        _updateGalleryView(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Sauvegarde les données locales du holder principal.
        outState.putBundle(_SIS_ANNOUNCES_HOLDER, _announcesHolder.saveToBundle(new Bundle()));
        // Holders serialize into fresh bundles nested under the two keys, so their contents stay
        // apart in the saved state.
        outState.putBundle(_SIS_GALLERY_ANNOUNCES_HOLDER, _galleryHolder.saveToBundle(new Bundle()));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Met à jour les données de la liste d'affichage des annonces.
        _announcesListViewHelper.refresh();
        // Refreshes both adapters on each return to the page, since a details activity was handed
        // one of the holders.
        _galleryViewHelper.refresh();
    }

    // ======================================================
    // >> Implémentation des différents listeners d'UI
    //
    @Override
    public void onModalRetryClick(ResultsModalHelper helper)
    {
        // Retry reruns only the main search; the gallery holder is left as it is.
        _announcesHolder.retrySearch(true);
    }

    @Override
    public void onResultsSortChange(ResultsSortsHelper helper)
    {
        // Keeps the current search and applies the newly chosen direction, then closes the sort
        // panel.
        _announcesHolder.setSearchAndOrderDirection(_announcesHolder.getSearch(), helper.getCurrentDirection(), true);
        _sortsView.setVisibility(View.GONE);

        // On track l'évènement et on met à jour l'état du bouton.
        _trackSearchSortChangeEvent(
            "announces_results_set_order",
            _announcesHolder.getSearch(),
            helper.getCurrentDirection());

        // The header sort icon follows the new order index and its ascending flag.
        _updateSortMenuButton(helper.getOrderIndex(), helper.getCurrentDirection().isOrderAscending());
    }

    @Override
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar)
    {
        if( action == headerBar.getRightAction1() )
        {
            // isShown is read after toggling, so the event key names the state the panel has just
            // entered.
            _sortsView.setVisibility(_sortsView.isShown() ? View.GONE : View.VISIBLE);
            _trackSearchEvent(
                _sortsView.isShown()
                    ? "announces_results_show_sorts"
                    : "announces_results_hide_sorts",
                _announcesHolder.getSearch());
        }
        else
        {
            super.onHeaderBarAction(action, headerBar);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Si la zone des tris est affichée, on la cache au lieu de quitter l'activité.
        if( _sortsView.isShown() )
        {
            _sortsView.setVisibility(View.GONE);
            _trackSearchEvent("announces_results_hide_sorts", _announcesHolder.getSearch());
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onAnnounceClick(AnnounceModel announce, int position, AnnouncesListViewHelper helper)
    {
        // The details activity receives the whole holder and the clicked index, not just the
        // announce, so it works on the list's own data.
        startActivity(AnnouncesDetailsActivity.createIntent(_announcesHolder, position, this));
        _trackSearchEvent("announces_results_open_announce_details", _announcesHolder.getSearch());
    }

    @Override
    public void onMoreAnnouncesClick(AnnouncesListViewHelper announcesListViewHelper)
    {
        // Asks the main holder for the next page; the result comes back through onItemsLoad with a
        // non-zero offset.
        _announcesHolder.launchSearchForMoreAnnounces(true);
        _trackSearchEvent("announces_results_more_announces", _announcesHolder.getSearch());
    }

    @Override
    public void onAnnounceClick(AnnounceModel announce, int position, AnnouncesGalleryViewHelper helper)
    {
        // Gallery clicks open the same details activity, but over the gallery holder and its
        // search.
        startActivity(AnnouncesDetailsActivity.createIntent(_galleryHolder, position, this));
        _trackSearchEvent("announces_results_open_announce_details", _galleryHolder.getSearch());
    }

    // ======================================================
    // >> Implémentation de l'objet de communication avec les
    //    holders d'annonces.
    //
    @Override
    public void onItemsLoadingError(AbstractItemsHolder<?> holder)
    {
        // Main holder errors show the message with a retry button. Gallery errors only update the
        // gallery, with no modal.
        if( _announcesHolder == holder )
        {
            _modalHelper.setErrorState(getString(R.string.announce_results_error), true);
            // Main holder events pass true (visibility only); gallery events pass false so the
            // gallery adapter is also refreshed.
            _updateGalleryView(true);
        }
        else if( _galleryHolder == holder )
        {
            _updateGalleryView(false);
        }
    }

    @Override
    public void onItemsLoading(AbstractItemsHolder<?> holder)
    {
        if( _announcesHolder == holder )
        {
            _modalHelper.setLoadingState();
            _updateGalleryView(true);
        }
        else if( _galleryHolder == holder )
        {
            _updateGalleryView(false);
        }
    }

    @Override
    public void onItemsLoad(int offset, int size, AbstractItemsHolder<?> holder)
    {
        if( _announcesHolder == holder )
        {
            // Certaines actions sont à associer au fait que l'on a le total ou non.
            if( _announcesHolder.getTotal() == 0 )
            {
                _modalHelper.setErrorState(getString(R.string.announce_results_noannounces), true);
            }
            else
            {
                _modalHelper.setNormalState();
            }

            // Rafraîchit toujours les données mais ne remonte pas nécessairement à la position 0
            // de la liste.
            _announcesListViewHelper.refresh();

            // After an appended page, the list scrolls toward the last new row and the offset is
            // passed as the bound position. For offset 25 and size 25, it aims at row 50 with row
            // 25 as the bound. A first page (offset 0) is passed -1 instead.
            if( offset > 0 )
            {
                _announcesListView.smoothScrollToPosition(offset + size, offset);
            }
            else
            {
                _announcesListView.smoothScrollToPosition(-1);
            }

            // On ne met à jour la date de lecture que si la recherche a un identifiant.
            if( _announcesHolder.getSearch().getIdentifier() != null )
            {
                SearchesPreferences.instance(this).updateReadDate(_announcesHolder.getSearch());
            }

            _updateGalleryView(true);
        }
        else if( _galleryHolder == holder )
        {
            _updateGalleryView(false);
        }
    }

    @Override
    public void onItemUpdate(int index, AbstractItemsHolder<?> holder)
    {
    }

    // ======================================================
    // >> Implémentation des éléments de navigation et de tracking.
    //
    @Override
    public String getPageViewKey()
    {
        // Search data is set before returning the key, so the page-view hit carries the current
        // search's nature and universe.
        _setSearchEventData(_announcesHolder.getSearch());
        return "announces_results_pageview";
    }

    private void _trackSearchEvent(String eventKey, SearchModel search)
    {
        _setSearchEventData(search);
        getTracker().trackEvent(eventKey);
    }

    private void _trackSearchSortChangeEvent(String eventKey, SearchModel search, SearchOrderDirectionModel direction)
    {
        _setSearchEventData(search);
        // Adds the code of the chosen order direction to the search data before the sort-change
        // event is sent.
        getTracker().setEventData("announces.sort", ActivityTracker.getCodeForOrderDirection(direction))
            .trackEvent(eventKey);
    }

    private void _setSearchEventData(SearchModel search)
    {
        String searchNature;

        // On va commencer par calculer "search.nature".
        if( search == null )
        {
            searchNature = "Inconnu";
        }
        else if( search.getCriteria("agency") != null )
        {
            searchNature = "Agence_Annonces";
        }
        else
        {
            searchNature = "Recherche_Annonces";
        }

        String universeCode = (search == null
            ? "Inconnu"
            : ActivityTracker.getCodeForUniverse(search.getUniverse()));

        // On enregistre ces données de tracking.
        getTracker().setEventData("search.nature", searchNature).setEventData("search.universe", universeCode);
    }

    // ======================================================
    // >> Méthodes utiles
    //
    private void _updateSortMenuButton(int orderIndex, boolean ascending)
    {
        // The icon level selects the order, and the state array carries the sort-ascending
        // attribute as positive when ascending and negated otherwise.
        getHeaderBar().getRightAction1().setLevel(orderIndex);
        getHeaderBar().getRightAction1().setState(
            new int[] {
                ascending ? R.attr.state_sort_ascending : -R.attr.state_sort_ascending
            });
    }

    private void _updateGalleryView(boolean updateVisibilityOnly)
    {
        // The gallery shows only when both holders have items. With 30 gallery announces and an
        // empty list, it stays GONE along with its separator.
        boolean galleryMustBeShown = (_galleryHolder.size() > 0 && _announcesHolder.size() > 0);
        _galleryView.setVisibility(galleryMustBeShown ? View.VISIBLE : View.GONE);
        _gallerySeparatorView.setVisibility(galleryMustBeShown ? View.VISIBLE : View.GONE);

        if( !updateVisibilityOnly )
        {
            _galleryViewHelper.refresh();
        }
    }

    /**
     * Copies the criteria map into a new search under the gallery sale universe; no order
     * direction is set.
     */
    private static SearchModel _createSearchForGalleryFrom(SearchModel search)
    {
        SearchModel gallerySearch = new SearchModel();
        gallerySearch.setUniverse(UniverseModel.gallerySaleUniverse);
        gallerySearch.setAllCriterias(search.getCriteriaByKeyMap());
        return gallerySearch;
    }
}
