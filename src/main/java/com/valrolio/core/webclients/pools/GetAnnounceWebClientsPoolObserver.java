package com.valrolio.core.webclients.pools;

import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * Observes a GetAnnounceWebClientsPool reporting notifications.
 */
@Deprecated
public interface GetAnnounceWebClientsPoolObserver<IndexType> {

	/**
	 * Notifies the observer that the web service returned an announce.
	 * 
	 * @param announce
	 *            The announce returned by the web service.
	 * @param indices
	 *            Indices corresponding to the operation.
	 * @param pool
	 *            The pool.
	 */
	void onRetrievedAnnounce(final AnnounceModel announce,
			final List<IndexType> indices,
			final GetAnnounceWebClientsPool<IndexType> pool);

	/**
	 * Notifies the observer that there were no avail retrieved.
	 * 
	 * @param indices
	 *            Indices corresponding to the operation.
	 * @param pool
	 *            The pool.
	 */
	void onNoAnnounce(final List<IndexType> indices,
			final GetAnnounceWebClientsPool<IndexType> pool);

	/**
	 * Notifies the observer that there were an error getting the announce.
	 * 
	 * @param indices
	 *            Indices corresponding to the operation.
	 * @param pool
	 *            The pool.
	 */
	void onFailedAnnounceRetrieval(final List<IndexType> indices,
			final GetAnnounceWebClientsPool<IndexType> pool);
}
