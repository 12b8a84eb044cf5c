package com.valrolio.core.webclients.pools;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Gathers a GetAnnounceWebClient and an indices structure.
 */
@Deprecated
public class GetAnnounceWebClientsPoolSlot<IndexType> implements
		GetAnnounceWebClientListener {

	/**
	 * A slot starts Idle and becomes Retrieving in retrieveAnnounce. The pool queues only Idle
	 * slots.
	 */
	static enum Mode {
		Idle, Pending, Retrieving
	}

	/**
	 * The announce's identifier.
	 * 
	 */
	private final String _announceIdentifier;

	/**
	 * The get announce web client options.
	 * 
	 */
	private final EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;

	/**
	 * The avail retrieving mode.
	 * 
	 */
	private Mode _mode;

	/**
	 * The indices to report notifications to.
	 * 
	 */
	private final List<IndexType> _indices = new ArrayList<IndexType>();

	/**
	 * The platform to use when retrieving announces.
	 * 
	 */
	private final PlatformModel _platform;

	/**
	 * The pool.
	 * 
	 */
	private final GetAnnounceWebClientsPool<IndexType> _pool;

	/**
	 * The universe to use.
	 * 
	 */
	private final UniverseModel _universe;

	/**
	 * The client used to retrieve avails from. This member is initialized
	 * during construction.
	 * 
	 */
	private final GetAnnounceWebClient _client;

	/**
	 * Constructs a new instance of GetAnnounceWebClientsPoolSlot.
	 * 
	 * @param announceIdentifier
	 *            The announce's identifier to get.
	 * @param universe
	 *            The universe to use.
	 * @param pool
	 *            The pool.
	 * @param getAnnounceOptions
	 *            The options to use to launch the GetAnnounceWebClient.
	 * @param platform
	 *            The platform to use.
	 * @param context
	 *            The context to use.
	 */
	public GetAnnounceWebClientsPoolSlot(final String announceIdentifier,
			final UniverseModel universe,
			final GetAnnounceWebClientsPool<IndexType> pool,
			final EnumSet<GetAnnounceWebClientOption> getAnnounceOptions,
			final PlatformModel platform, final Context context) {
		// The identifier is also the key under which the pool stores this slot, so it must not
		// change.
		_announceIdentifier = announceIdentifier;
		_universe = universe;
		_pool = pool;
		_platform = platform;
		// Sets various elements.
		_mode = Mode.Idle;
		_getAnnounceOptions = getAnnounceOptions;
		// Instantiate the client.
		_client = new GetAnnounceWebClient(this, context);
	}

	/**
	 * Gets the announce identifier.
	 * 
	 * @return The announce identifier.
	 */
	public String getAnnounceIdentifier() {
		return _announceIdentifier;
	}

	/**
	 * Gets the retrieving mode.
	 * 
	 * @return The retrieving mode.
	 */
	public Mode getMode() {
		return _mode;
	}

	/**
	 * Gets the indices structure.
	 * 
	 * @return A list of indices
	 */
	public List<IndexType> getIndices() {
		// Do not let someone modify the array.
		return Collections.unmodifiableList(_indices);
	}

	/**
	 * Gets the indices count.
	 * 
	 * @return The indices count.
	 */
	public int getIndicesCount() {
		return _indices.size();
	}

	/**
	 * Adds an index
	 * 
	 * @param index
	 *            The index to add.
	 */
	public void addIndex(final IndexType index) {
		_indices.add(index);
	}

	/**
	 * Removes a particular index.
	 * 
	 * @param index
	 *            The index to remove.
	 * @return Whether this actually removed this index.
	 */
	public boolean removeIndex(final IndexType index) {
		// Because the parameter is generic, this resolves to remove(Object) even when IndexType is
		// Integer. It removes by equality, not by position, and returns false if the index is
		// absent.
		return _indices.remove(index);
	}

	/**
	 * Retrieves the avail related to this slot.
	 */
	public void retrieveAnnounce() {
		// Constructs a search with the given avail identifier.
		final SearchModel search = new SearchModel();
		search.setUniverse(_universe);
		final AnnounceIdCriteriaModel criteria = new AnnounceIdCriteriaModel(
				_announceIdentifier);
		// The search holds only the single announce identifier criterion under "id".
		search.setCriteria("id", criteria);
		// Sets the mode to retrieving.
		_mode = Mode.Retrieving;
		// The mode is set before launching, so a slot that fails to launch is still seen as
		// Retrieving until the pool drops it.
		try {
			// Actually launches the announce retrieving given the launch
			// options.
			_client.launch(search, _getAnnounceOptions, _platform);
		} catch (Exception ex) {
			CLog.e("GetAnnounceWebClientsPoolSlot: Could not launch retrieval.",
					ex);
			// A synchronous launch failure takes the same path as an asynchronous one, so the pool
			// reports it, removes the slot and starts the next pending slot.
			_pool.onFailedAnnounceRetrieval(this);
		}
	}

	/**
	 * Cancels this slot operation.
	 */
	public void cancel() {
		// Cancels the client.
		_client.cancel();
	}

	/**
	 * Each client callback passes this slot back, so the pool can find the indices to report.
	 */
	@Override
	public void onRetrievedAnnounce(final AnnounceModel announce,
			final GetAnnounceWebClient client) {
		_pool.onRetrievedAnnounce(announce, this);
	}

	@Override
	public void onNoAnnounce(final GetAnnounceWebClient client) {
		_pool.onNoAnnounce(this);
	}

	@Override
	public void onWebClientException(final Exception ex,
			final WebClient<?, ?> webClient) {
		// The identifier is logged because the exception alone does not say which announce failed.
		CLog.e("GetAnnounceWebClientsPoolSlot: Could not retrieve announce "
				+ _announceIdentifier, ex);
		_pool.onFailedAnnounceRetrieval(this);
	}
}
