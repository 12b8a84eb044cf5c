package com.valrolio.locales.applib.ui.localities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetLocalitiesWebClient;
import com.valrolio.core.webclients.GetLocalitiesWebClientListener;
import com.valrolio.locales.applib.LocaleApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * In charge of converting a location to a list of localities in a list
 * of asynchronous steps. Basically, the process is the following :
 * 
 * - retrieve a location through the network location provider.
 * 
 * - once this is done, convert these coordinates to a post code using
 * {@link ReverseGeocodingTask}.
 * 
 * - search for localities for this first full post code.
 * 
 * - check whether we have actually found localities in the given edition.
 * 
 * - if not, we retry for full post code without one digit (until we can't
 * retry for less than three digits).
 * 
 * - eventually, we could not find localities within the edition, so we
 * notify the user that she should try using the main app.
 */
public class Geo2LocalitiesHelper implements LocationListener, GetLocalitiesWebClientListener, ReverseGeocodingTask.Listener {

	/**
	 * Normal order is Idle, RetrievingCoordinates, RetrievingPostCode,
	 * RetrievingLocalitiesWithFullPostCode, then RetrievingLocalitiesWithPartialPostCode for each
	 * shorter retry. Every ending path returns to Idle through cancel.
	 */
	public enum Phase {
		Idle, RetrievingCoordinates, RetrievingPostCode, RetrievingLocalitiesWithFullPostCode, RetrievingLocalitiesWithPartialPostCode
	}

	public interface Listener {
		/**
		 * Location service is turned off.
		 */
		void onDisabledLocationService(Geo2LocalitiesHelper helper);
		/**
		 * Could not retrieve a valid location from the location services.
		 */
		void onFailedToRetrieveGPSCoordinates(Geo2LocalitiesHelper helper);
		/**
		 * Could not retrieve localities from the post code service.
		 */
		void onFailedToRetrieveLocalities(Geo2LocalitiesHelper helper);
		/**
		 * Could not retrieve address for post code.
		 */
		void onFailedToRetrievePostCode(Geo2LocalitiesHelper helper);
		/**
		 * In case we've retrieved a post code for which there is no available
		 * locality in the app edition.
		 */
		void onLocalitiesNotInEdition(Geo2LocalitiesHelper helper);
		/**
		 * Notified upon phase changes. This could be used to enable / disable
		 * UI features, or changing GUI elements to reflect the state change.
		 */
		void onPhaseChange(Phase phase, Geo2LocalitiesHelper helper);
		/**
		 * Successfully retrieved localities.
		 * 
		 * @param localities The localities that have been retrieved. Note that
		 *            these might have used less digits from the post code that
		 *            has actually been retrieved, in the case we couldn't find
		 *            any for the latter. So it makes more sense to use
		 *            the most up-to-date post code from {@link #getLastPostCode()}.
		 */
		void onRetrievedLocalities(List<LocalityModel> localities,
			Geo2LocalitiesHelper helper);
	}

	private final LocationManager    _locationManager;
	private ReverseGeocodingTask     _reverseGeocodingTask;
	private final Context            _context;
	private final Listener           _listener;
	private final SearchModel        _localitiesSearch;
	private final GetLocalitiesWebClient _localitiesWebClient;

	private Phase                    _phase;

	private String                   _postCode;
	/**
	 * _postCode is the possibly shortened code being searched, and cancel clears it. _lastPostCode
	 * is the full reverse-geocoded code. It is never shortened and survives cancel.
	 */
	private String                   _lastPostCode;

	public Geo2LocalitiesHelper(Listener listener, Context context) {
		_listener = listener;
		_context = context;
		_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		_localitiesSearch = new SearchModel();
		_localitiesWebClient = new GetLocalitiesWebClient(this, context);
	}

	/**
	 * Launch the whole process. It can be cancelled earlier through the
	 * {@link #cancel(boolean)} method. If in the meantime another request is
	 * launched, it will basically cancel previous searches.
	 */
	public void launch() {

		// Cancel and reset

		cancel(false);

		// Start to get coordinates

		_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
			0, 0, this);

		// Set state

		_setPhase(Phase.RetrievingCoordinates, true);
	}

	/**
	 * @return Last retrieved post code. Filled up all along the process.
	 */
	public String getLastPostCode() {
		// This value is not cleared by cancel, so it keeps the previous run's code until a new one
		// is geocoded.
		return _lastPostCode;
	}

	/**
	 * Cancel current process. It is also launched by {@link #launch()}.
	 * 
	 * @param notify Whether we should notify about cancel phase.
	 */
	public void cancel(boolean notify) {
		// cancel can be called at any point. If the phase is already Idle, _setPhase suppresses
		// the notification, so repeated cancels report nothing.
		_locationManager.removeUpdates(this);
		_localitiesWebClient.cancel();

		if (_reverseGeocodingTask != null) {
			_reverseGeocodingTask.cancel(true);
			_reverseGeocodingTask = null;
		}

		_postCode = null;

		this._setPhase(Phase.Idle, notify);
	}

	//
	// LocationListener
	//

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {

		// Location provider has been disabled, notify it.

		_listener.onDisabledLocationService(this);
		// The listener is told before cancel, and cancel(true) then reports Idle.
		this.cancel(true);
	}

	/**
	 * Only the first fix is used. Updates are removed at once so that a later fix cannot start a
	 * second geocoding task.
	 */
	@Override
	public void onLocationChanged(Location location) {

		// We've just retrieved location, we can stop requesting for new ones

		_locationManager.removeUpdates(this);

		// Launch reverse geocoding to get a post code

		_reverseGeocodingTask = new ReverseGeocodingTask(location.getLatitude(),
			location.getLongitude(), this, _context);
		_reverseGeocodingTask.execute();

		// Set phase so that callers may listen for state changes / stop GUI
		// relative tasks, like stopping GPS spinner

		this._setPhase(Phase.RetrievingPostCode, true);
	}

	//
	// ReverseGeocodingTask.Listener
	//

	@Override
	public void onRetrievedPostCode(String postCode, ReverseGeocodingTask task) {
		_lastPostCode = postCode;
		this._retrieveLocalitiesForPostCode(_lastPostCode,
			Phase.RetrievingLocalitiesWithFullPostCode);
	}

	@Override
	public void onPostCodeRetrievingFail(ReverseGeocodingTaskResult.Status status, ReverseGeocodingTask task) {
		// Every failure status is handled the same way.
		_listener.onFailedToRetrievePostCode(this);
		this.cancel(true);
	}

	//
	// GetLocalitiesWebClientListener
	//

	@Override
	public void onRetrievedLocalities(List<LocalityModel> localities,
		GetLocalitiesWebClient webclient)
	{

		// Ensure that the returned localities belong to the current edition

		List<LocalityModel> localitiesInEdition = new ArrayList<LocalityModel>();
		String currentEdition = LocaleApplication.getConfig().getEditionId();
		for (LocalityModel locality : localities) {
			// currentEdition must be non-null. A locality whose edition id differs or is null is
			// dropped.
			if (currentEdition.equals(locality.getEditionId())) {
				localitiesInEdition.add(locality);
			}
		}

		// Notify upon listener

		if (localitiesInEdition.isEmpty()) {

			// Can we search for one less digit?

			if (_phase == Phase.RetrievingLocalitiesWithFullPostCode || _phase == Phase.RetrievingLocalitiesWithPartialPostCode) {
				// The code is shortened one character at a time while it is longer than 3. For
				// example, "75011" is tried, then "7501", then "750", and then the search stops. A
				// full code of 3 characters or fewer goes straight to onLocalitiesNotInEdition.
				if (_postCode.length() > 3) {
					this._retrieveLocalitiesForPostCode(_postCode.substring(0,
						_postCode.length() - 1),
						Phase.RetrievingLocalitiesWithPartialPostCode);
				} else {
					_listener.onLocalitiesNotInEdition(this);
					this.cancel(true);
				}
			} else {
				// This branch is reached when a response arrives outside the localities phases.
				_listener.onLocalitiesNotInEdition(this);
				this.cancel(true);
			}

			// Localities are empty, which means we're not in edition, so we
			// notify listener

		} else {

			// Retrieved localities within edition, notify listener

			_listener.onRetrievedLocalities(localitiesInEdition, this);
			// Cancelling after success returns the phase to Idle so that callers can re-enable
			// their controls.
			this.cancel(true);
		}
	}

	@Override
	public void onWebClientException(Exception e, WebClient<?, ?> webClient) {

		// Notify about failure

		CLog.e("Geo2LocalitiesHelper: Couldn't retrieve localities for post-code " + _postCode, e);

		_listener.onFailedToRetrieveLocalities(this);
		this.cancel(true);
	}

	//
	// Private
	//

	private void _retrieveLocalitiesForPostCode(String postCode, Phase phase) {

		// Ask for localities around us

		_postCode = postCode;
		// The shared search only gets a "locality" criterion and no edition criterion. This is why
		// onRetrievedLocalities filters by edition on the client side.
		_localitiesSearch.setCriteria("locality",
			new FullTextCriteriaModel(_postCode));

		try {
			_localitiesWebClient.launch(_localitiesSearch, false,
				LocaleApplication.getConfig().getPlatform());

			// Set phase

			this._setPhase(phase, true);

		} catch (Exception e) {
			// A launch failure is reported like a failed response. The phase is never advanced in
			// this case.
			CLog.e("Geo2LocalitiesHelper: Could not retrieve localities.", e);

			// Notify listener about failure

			_listener.onFailedToRetrieveLocalities(this);

			this.cancel(true);
		}
	}

	private void _setPhase(Phase phase, boolean notify) {
		// Setting the same phase again is ignored, so consecutive partial-code retries notify
		// onPhaseChange only once.
		if (phase == _phase) return;

		_phase = phase;

		if (notify) _listener.onPhaseChange(phase, this);
	}

}
