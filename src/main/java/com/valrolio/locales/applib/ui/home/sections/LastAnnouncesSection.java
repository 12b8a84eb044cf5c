/*
 * Shows the newest gallery sale announces in a home screen section, using an AnnouncesHolder that
 * this section observes. onCreate builds the holder and its list helper, preloads the holder from
 * an intent bundle when one is given, and starts a search otherwise. The holder then calls back
 * through onItemsLoading, onItemsLoad or onItemsLoadingError, which switch the loading view,
 * refresh the list and stamp the retrieval time. The static retrieveGalleryAnnouncesInto
 * configures the search, and both the first load and the header refresh action go through it.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.announces.details.AnnouncesDetailsActivity;
import com.valrolio.locales.applib.ui.announces.lists.AnnouncesListViewHelper;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.util.Date;
import java.util.EnumSet;

/**
 * Responsible for displaying latest announces.
 */
public class LastAnnouncesSection extends BaseHomeSection implements AbstractItemsHolderObserver, AnnouncesListViewHelper.OnUserEventListener {

	private ListView          _announcesListView;
	/**
	 * Visible while a retrieval runs. It is hidden after a load or an error, or at once when the
	 * holder was preloaded from the intent.
	 */
	private View              _loadingView;
	/**
	 * Shows the no-date text until a load completes, then the time of the latest completed load.
	 */
	private TextView          _retrievalHourTextView;
	/**
	 * The same holder is read by the list helper and is handed to the details activity on a click.
	 */
	private AnnouncesHolder   _announcesHolder;
	private AnnouncesListViewHelper _announcesHelper;

	/**
	 * Page size given to the holder.
	 */
	public static final int    GALLERY_ANNOUNCES_PER_PAGES = 25;

	/**
	 * Intent extra holding a bundle that onCreate loads into the holder before deciding whether to
	 * fetch.
	 */
	public static final String EXTRA_GALLERY_HOLDER = "galleryHolder";

	/**
	 * Builds a new search on the gallery sale universe, filtered by the configured edition, and
	 * hands it to the holder with the universe's "date" order direction. The holder is expected to
	 * retrieve and then report through its observer; notify is passed through unchanged.
	 */
	public static void retrieveGalleryAnnouncesInto(AnnouncesHolder holder,
		Context context, boolean notify)
	{
		SearchModel search = new SearchModel();
		search.setUniverse(UniverseModel.gallerySaleUniverse);

		// Set edition criteria

		search.setCriteria("edition", new EditionIdCriteriaModel(
			LocaleApplication.getConfig().getEditionId()));

		// Set order criteria & refresh holder

		holder.setSearchAndOrderDirection(search, search.getUniverse()
			.getAnnounceOrders(context)
			.findOrderDirection("date", false), notify);
	}

	public LastAnnouncesSection(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);

		// Setup view

		this.setContentView(R.layout.last_announces_section);
		_announcesListView = (ListView) this.findViewById(R.id.last_announces);

		_loadingView = this.findViewById(R.id.last_loading);
		_retrievalHourTextView = (TextView) this.findViewById(R.id.last_update_hour);

		// Create gallery holder

		_announcesHolder = new AnnouncesHolder(this,
			EnumSet.of(GetAnnounceWebClientOption.DontIncludeFeesInDescription),
			GALLERY_ANNOUNCES_PER_PAGES, LocaleApplication.getConfig()
				.getPlatform(), this.getContext());

		// Initialize & load announces

		_announcesHelper = new AnnouncesListViewHelper(_announcesListView,
			_announcesHolder);
		_announcesHelper.setOnUserEventListener(this);

		// Get initial info

		Bundle announceBundle = this.getIntent()
			.getBundleExtra(EXTRA_GALLERY_HOLDER);
		// A preloaded holder lets the section show announces without a request, because the size
		// check below then skips the first retrieval.
		if (announceBundle != null) _announcesHolder.loadFromBundle(
			announceBundle, false);

		// If no announce is loaded, do it now...

		this._updateRetrievalHour(_announcesHolder.size() == 0);
		// The first retrieval passes notify as false, while the header refresh passes true.
		if (_announcesHolder.size() == 0) this._retrieveNewAnnounces(false);
		else _loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onVisible() {
		super.onVisible();

		// Refreshed each time the section becomes visible, so the list matches the holder even if
		// the holder changed while the section was hidden.
		_announcesHelper.refresh();

		// Setup right actions

		getRightAction1().setIcon(R.drawable.c_refresh_white_icn32).show();
	}

	@Override
	public void onItemsLoadingError(AbstractItemsHolder<?> holder) {
		_loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onItemsLoading(AbstractItemsHolder<?> holder) {
		_loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemsLoad(int offset, int count,
		AbstractItemsHolder<?> holder)
	{
		_announcesHelper.refresh();
		_loadingView.setVisibility(View.GONE);
		// Each successful load stamps the current time, including loads started by the refresh
		// action.
		this._updateRetrievalHour(false);

		// If we've just fetched much more than one page, we'd like to throw
		// ourselves on the past announces

		if (offset > 0)
			_announcesListView.smoothScrollToPosition(offset + count, offset);
		else _announcesListView.smoothScrollToPosition(-1);
	}

	@Override
	public void onItemUpdate(int index, AbstractItemsHolder<?> holder) {
	}

	@Override
	public void onHeaderBarAction(AppHeaderAction action) {
		// The refresh action runs the whole search again on the same holder, with notify set to
		// true.
		if (action == this.getRightAction1()) {
			_retrieveNewAnnounces(true);
			getTracker().trackEvent("last_announces_reload");

		} else {
			super.onHeaderBarAction(action);
		}
	}

	@Override
	public void onAnnounceClick(AnnounceModel announceModel, int position,
		AnnouncesListViewHelper listHelper)
	{
		Context context = this.getContext();
		// Passes the holder itself together with the clicked position, so the details screen works
		// from the same announce list that is shown here.
		this.startActivity(AnnouncesDetailsActivity.createIntent(_announcesHolder,
			position, context));
		getTracker().trackEvent("last_announces_open_announce_details");

	}

	@Override
	public String getPageViewKey() {
		return "last_announces_pageview";
	}

	@Override
	public void onMoreAnnouncesClick(AnnouncesListViewHelper announcesListViewHelper) {
	}

	/**
	 * The loading view is shown before the holder reports onItemsLoading, so the spinner appears
	 * as soon as the call is made.
	 */
	private void _retrieveNewAnnounces(boolean notify) {
		_loadingView.setVisibility(View.VISIBLE);
		retrieveGalleryAnnouncesInto(_announcesHolder, this.getContext(),
			notify);
	}

	/**
	 * neverRetrieved selects the fixed no-date string. Otherwise the current time is formatted
	 * with the pattern from the last_announces_update_date_format resource.
	 */
	private void _updateRetrievalHour(boolean neverRetrieved) {
		if (neverRetrieved) {
			_retrievalHourTextView.setText(R.string.last_announces_update_nodate);
		} else {
			_retrievalHourTextView.setText(DateFormat.format(this.getContext()
				.getString(R.string.last_announces_update_date_format),
				new Date()));
		}
	}

}
