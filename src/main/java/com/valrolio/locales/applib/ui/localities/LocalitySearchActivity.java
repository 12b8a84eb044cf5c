/*
 * Lets the user pick a locality, either by typing text, which launches a localities web search on
 * every edit, or by geolocation through Geo2LocalitiesHelper. Both paths fill the same adapter,
 * which drops banned localities. Tapping a row returns that locality as the activity result, read
 * back with getLocalityFromIntent. The banned list, universe and origin come from the intent that
 * createIntent builds, and the typed text and current list survive recreation through the saved
 * state. When geolocation finds nothing in the edition, a dialog offers to open or install the
 * main app, and the origin is attached to every tracked event and to the page view.
 */
package com.valrolio.locales.applib.ui.localities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetLocalitiesWebClient;
import com.valrolio.core.webclients.GetLocalitiesWebClientListener;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.AppHeaderBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitySearchActivity extends AppActivity implements TextWatcher, AdapterView.OnItemClickListener, GetLocalitiesWebClientListener, Geo2LocalitiesHelper.Listener, OpenMainAppDialogHelper.Listener {

	//
	// Constants
	//

	private static final String   _SIS_FULLTEXT    = "fullText";
	/**
	 * Saved-state keys for the typed text and the displayed localities.
	 */
	private static final String   _SIS_LOCALITIES  = "localities";

	private static final String _EXTRA_UNIVERSE           = "universe";
	/**
	 * Used both for the locality being edited, given in the starting intent, and for the chosen
	 * locality returned in the result.
	 */
	private static final String _EXTRA_LOCALITY           = "locality";
	private static final String _EXTRA_BANNED_LOCALITIES  = "bannedLocalities";
	private static final String _EXTRA_ORIGIN             = "origin";

	//
	// Members
	//

	private final SearchModel        _localitiesSearch;
	/**
	 * One client is reused for every text search, and this activity is its listener.
	 */
	private final GetLocalitiesWebClient _localitiesClient;
	private final LocalitiesAdapter  _localitiesAdapter;
	private ListView                 _listView;

	private EditText                 _searchText;
	/**
	 * Created in onCreate and cancelled in onStop, so no location or network work continues after
	 * the activity stops.
	 */
	private Geo2LocalitiesHelper     _geolocHelper;
	private String                   _origin;

	private List<LocalityModel>      _bannedLocalities;

	private final OpenMainAppDialogHelper _openMainAppHelper;

	//
	// Construction
	//

	public LocalitySearchActivity() {
		// These collaborators are built once per instance and take this activity as listener and
		// context.
		_localitiesSearch = new SearchModel();
		_localitiesClient = new GetLocalitiesWebClient(this, this);
		_localitiesAdapter = new LocalitiesAdapter(this);
		_openMainAppHelper = new OpenMainAppDialogHelper(this, this);
	}

	//
	// Static methods
	//

	public static Intent createIntent(LocalityModel editedLocality,
		List<LocalityModel> bannedLocalities,
		UniverseModel universe, String origin,
		Context context)
	{
		// A null banned list becomes empty, so the extra is always present. It is copied into an
		// ArrayList because putParcelableArrayListExtra takes that type.
		if (bannedLocalities == null) bannedLocalities = Collections.emptyList();

		return new Intent(context, LocalitySearchActivity.class)
			.putExtra(_EXTRA_ORIGIN, origin)
			.putExtra(_EXTRA_LOCALITY, editedLocality)
			.putParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES,
				new ArrayList<LocalityModel>(bannedLocalities))
			.putExtra(_EXTRA_UNIVERSE, universe);
	}

	/**
	 * Reads the locality that onItemClick stored under the same key as the one createIntent used
	 * for the edited locality.
	 */
	public static LocalityModel getLocalityFromIntent(Intent data) {
		LocalityModel result = data.getParcelableExtra(_EXTRA_LOCALITY);
		return result;
	}

	//
	// AppActivity
	//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup view

		setAdvancedContentView(R.layout.locality_search_page);
		_listView = (ListView) this.findViewById(R.id.locality_list);
		_searchText = (EditText) this.findViewById(R.id.locality_search);

		_origin = this.getIntent().getStringExtra(_EXTRA_ORIGIN);

		// Load data & state

		String fullText = null;

		// After recreation the saved text and list are restored. On a fresh start the field is
		// prefilled with the edited locality's name, if there is one.
		if (savedInstanceState != null) {
			fullText = savedInstanceState.getString(_SIS_FULLTEXT);

			List<LocalityModel> localities = savedInstanceState.getParcelableArrayList(_SIS_LOCALITIES);
			_localitiesAdapter.setLocalities(localities);

		} else {
			LocalityModel editedLocality = getIntent().getParcelableExtra(_EXTRA_LOCALITY);
			if (editedLocality != null) fullText = editedLocality.getName();
		}

		// The banned list is set after the restored localities were given to the adapter, so those
		// restored localities are not filtered again. Later results are filtered.
		_bannedLocalities = getIntent().getParcelableArrayListExtra(_EXTRA_BANNED_LOCALITIES);
		_localitiesAdapter.setBannedLocalities(_bannedLocalities);

		_localitiesSearch.setUniverse((UniverseModel) getIntent().getParcelableExtra(_EXTRA_UNIVERSE));
		_localitiesSearch.setCriteria("edition",
			new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));

		// The text is set before the text watcher is added below, so no search runs here. The
		// isEmpty check decides instead.
		_searchText.setText(fullText);

		// Set adapter

		_listView.setAdapter(_localitiesAdapter);
		_listView.setOnItemClickListener(this);

		// Add listeners

		_searchText.addTextChangedListener(this);

		// Reload only when needed

		if (_localitiesAdapter.isEmpty()) this._reloadData();

		// Bind geolocalization helper

		_geolocHelper = new Geo2LocalitiesHelper(this, this);
		this.getHeaderBar().getRightAction1().setIcon(R.drawable.c_geoloc_white_icn32).show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Copy data & state

		outState.putString(_SIS_FULLTEXT, _searchText.getText().toString());

		// The adapter returns an unmodifiable view, so it is copied into the ArrayList that
		// putParcelableArrayList requires.
		List<LocalityModel> localities = _localitiesAdapter.getLocalities();
		outState.putParcelableArrayList(_SIS_LOCALITIES, new ArrayList<LocalityModel>(localities));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates, reverse geocoding and any localities request. Passing true lets
		// the Idle phase reach onPhaseChange, which enables the controls again, unless the helper
		// was already Idle.
		_geolocHelper.cancel(true);
	}

	@Override
	public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
		if (action == headerBar.getRightAction1()) {

			// Launch geoloc helper

			_geolocHelper.launch();
			// The geolocation path starts here, and onPhaseChange disables this action until the
			// helper returns to Idle.
			_trackOriginEvent("locality_search_geolocalize", _origin);

		} else super.onHeaderBarAction(action, headerBar);
	}

	//
	// TextWatcher
	//

	@Override
	public void afterTextChanged(Editable text) {
		// Every edit launches a new search with the full current text, with no delay between
		// keystrokes.
		this._reloadData();
		_trackOriginEvent("locality_search_filter", _origin);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {}

	//
	// OnItemClickListener
	//

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int index, long id) {
		// The result copies the starting intent, so its origin, banned list and universe extras
		// are returned too. Only the locality extra is replaced with the chosen row.
		Intent resultIntent = new Intent(getIntent());

		LocalityModel locality = _localitiesAdapter.getItem(index);
		resultIntent.putExtra(_EXTRA_LOCALITY, locality);

		this.setResult(RESULT_OK, resultIntent);
		finish();

		_trackOriginEvent("locality_search_select_locality", _origin);
	}

	//
	// GetLocalitiesWebClientListener
	//

	@Override
	public void onRetrievedLocalities(List<LocalityModel> localities,
		GetLocalitiesWebClient webClient)
	{
		// Text search results pass through the adapter's banned filter.
		_localitiesAdapter.setLocalities(localities);
	}

	@Override
	public void onWebClientException(Exception e, WebClient<?, ?> webClient) {
		// A failed search empties the list instead of leaving stale results.
		_localitiesAdapter.setLocalities(Collections.<LocalityModel> emptyList());
	}

	//
	// Geo2LocalitiesHelper.Listener
	//

	@Override
	public void onDisabledLocationService(Geo2LocalitiesHelper helper) {
		Toast.makeText(this, R.string.locality_geoloc_gpsing_disabled,
			Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailedToRetrieveGPSCoordinates(Geo2LocalitiesHelper helper) {
		Toast.makeText(this, R.string.locality_geoloc_gpsing_error,
			Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailedToRetrieveLocalities(Geo2LocalitiesHelper helper) {
		Toast.makeText(this, R.string.locality_geoloc_retrieving_error,
			Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailedToRetrievePostCode(Geo2LocalitiesHelper helper) {
		Toast.makeText(this, R.string.locality_geoloc_retrieving_error,
			Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLocalitiesNotInEdition(Geo2LocalitiesHelper helper) {
		// Passes the last post code from reverse geocoding, not the shortened one the helper
		// searched with at the end.
		_openMainAppHelper.showForPostCode(helper.getLastPostCode());
	}

	@Override
	public void onPhaseChange(Geo2LocalitiesHelper.Phase phase,
		Geo2LocalitiesHelper helper)
	{
		// Any phase other than Idle disables both the geolocation action and the text field, so a
		// typed search cannot start while geolocation is running.
		boolean isGeolocalizingPhase = phase != Geo2LocalitiesHelper.Phase.Idle;

		// As long as the geolocalization task is running, we cannot launch any
		// other task

		this.getHeaderBar().getRightAction1().setEnabled(!isGeolocalizingPhase);
		_searchText.setEnabled(!isGeolocalizingPhase);
	}

	@Override
	public void onRetrievedLocalities(List<LocalityModel> localities,
		Geo2LocalitiesHelper helper)
	{
		// Geolocated localities replace the list and pass through the banned filter, while the
		// text field keeps whatever it held.
		_localitiesAdapter.setLocalities(localities);
	}

	//
	// OpenMainAppDialogHelper.Listener
	//

	@Override
	public void onNotMessingWithMainApp(OpenMainAppDialogHelper helper) {}

	@Override
	public void onOpenMainApplicationClick(OpenMainAppDialogHelper helper) {
		// Both main-app choices are tracked under the same event key.
		this.startActivity(OpenMainAppDialogHelper.createIntentForLaunchingMainApp());
		_trackOriginEvent("locality_search_open_main_app", _origin);
	}

	@Override
	public void onOpenMainApplicationMarketPageClick(OpenMainAppDialogHelper helper) {
		this.startActivity(OpenMainAppDialogHelper.createIntentForInstallingApp());
		_trackOriginEvent("locality_search_open_main_app", _origin);
	}

	//
	// AppActivity
	//

	@Override
	public String getPageViewKey() {
		// Sets the origin before returning the key, so the page view is recorded with the origin
		// attached.
		_setOriginEventData(_origin);
		return "locality_search_pageview";
	}

	//
	// Private methods
	//

	private void _trackOriginEvent(String eventKey, String origin) {
		_setOriginEventData(origin);
		this.getTracker().trackEvent(eventKey);
	}

	private void _setOriginEventData(String origin) {
		this.getTracker().setEventData("origin", origin);
	}

	private void _reloadData() {
		// If the filtered text is null, the locality criterion is set to null and the search still
		// runs, filtered only by universe and edition.
		String fullText = U.filterString(_searchText.getText().toString());

		FullTextCriteriaModel fullTextCriteria = null;
		if (fullText != null) fullTextCriteria = new FullTextCriteriaModel(fullText);

		// Load localities matching the text

		_localitiesSearch.setCriteria("locality", fullTextCriteria);

		// A launch failure is only logged. The adapter keeps its previous content and no listener
		// callback is made.
		try {
			_localitiesClient.launch(_localitiesSearch, false,
				LocaleApplication.getConfig().getPlatform());
		} catch (Exception e) {
			CLog.e("LocalityChooserActivity: Cannot search for locality", e);
		}
	}
}
