package com.valrolio.core.webclients.pools;

import android.content.Context;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Pools GetAnnounceWebClient objects by announce identifier.
 */
@Deprecated
public class GetAnnounceWebClientsPool<IndexType> {

	/**
	 * The context to use.
	 * 
	 */
	private Context _context;
	/**
	 * The pending slots.
	 * 
	 */
	private final LinkedList<GetAnnounceWebClientsPoolSlot<IndexType>> _pendingSlots = new LinkedList<GetAnnounceWebClientsPoolSlot<IndexType>>();

	/**
	 * The retrieving slots.
	 * 
	 */
	private final Set<GetAnnounceWebClientsPoolSlot<IndexType>> _retrievingSlots = new HashSet<GetAnnounceWebClientsPoolSlot<IndexType>>();

	/**
	 * The get announce options to use.
	 * 
	 */
	private final EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;

	/**
	 * The observer to report notifications to.
	 * 
	 */
	private final GetAnnounceWebClientsPoolObserver<IndexType> _observer;

	/**
	 * The slots by announce identifier.
	 * 
	 */
	private final Map<String, GetAnnounceWebClientsPoolSlot<IndexType>> _slotByAnnounceIdentifier = new HashMap<String, GetAnnounceWebClientsPoolSlot<IndexType>>();

	/**
	 * Constructs a new instance of GetAnnounceWebClientsPool.
	 * 
	 * @param observer
	 *            The observer to report notifications to.
	 * @param getAnnounceOptions
	 *            Set of GetAnnounceWebClientOption to use.
	 * @param context
	 *            The context to use.
	 */
	public GetAnnounceWebClientsPool(
			final GetAnnounceWebClientsPoolObserver<IndexType> observer,
			final EnumSet<GetAnnounceWebClientOption> getAnnounceOptions,
			final Context context) {
		_context = context;
		// Sets various elements.
		_getAnnounceOptions = getAnnounceOptions;
		_observer = observer;
	}

	/**
	 * Removes an index from a retrieval operation and cancels the operation
	 * once no index is left.
	 * 
	 * @param announce
	 *            The announce to cancel retrieval for.
	 * @param platform
	 *            The platform to use.
	 * @param index
	 *            The index corresponding to this operation.
	 */
	public void cancel(final AnnounceModel announce,
			final PlatformModel platform, final IndexType index) {
		// Removes the first equal index. The slot is cancelled and dropped only when its last
		// index leaves, so other callers for the same announce still get the result.
		GetAnnounceWebClientsPoolSlot<IndexType> slot = _getSlot(announce,
				platform);
		slot.removeIndex(index);
		if (slot.getIndicesCount() == 0) {
			// Cancels slot.
			slot.cancel();
			_removeSlot(slot);
		}
	}

	/**
	 * Launches retrieval from the pool.
	 * 
	 * @param announce
	 *            The announce to retrieve.
	 * @param platform
	 *            The platform to use.
	 * @param index
	 *            The index corresponding to this operation.
	 */
	public void launch(final AnnounceModel announce,
			final PlatformModel platform, final IndexType index) {
		GetAnnounceWebClientsPoolSlot<IndexType> slot = _getSlot(announce,
				platform);
		slot.addIndex(index);
		// A slot that is already retrieving only gains the index. Its outcome is then reported
		// with every index it holds, this one included.
		if (slot.getMode() == GetAnnounceWebClientsPoolSlot.Mode.Idle) {
			// Adds slot to pending on.
			_addSlotToPendingOnes(slot);
		}
	}

	/**
	 * Notifies the pool that an avail was just retrieved successfully.
	 * 
	 * @param announce
	 *            The retrieved avail.
	 * @param slot
	 *            The slot.
	 */
	public void onRetrievedAnnounce(final AnnounceModel announce,
			final GetAnnounceWebClientsPoolSlot<IndexType> slot) {
		// Reports to observer.
		_observer.onRetrievedAnnounce(announce, slot.getIndices(), this);
		// Removes slot.
		_removeSlot(slot);
		// Loads next one.
		_loadNextAnnounceIfPossible();
	}

	/**
	 * Notifies the pool that no avail was found.
	 * 
	 * @param slot
	 *            The slot.
	 */
	public void onNoAnnounce(
			final GetAnnounceWebClientsPoolSlot<IndexType> slot) {
		// Reports to observer.
		_observer.onNoAnnounce(slot.getIndices(), this);
		// Removes slot.
		_removeSlot(slot);
		// Loads next one.
		_loadNextAnnounceIfPossible();
	}

	/**
	 * Notifies the pool that a slot has failed retrieving its avail.
	 * 
	 * @param slot
	 *            The slot.
	 */
	public void onFailedAnnounceRetrieval(
			final GetAnnounceWebClientsPoolSlot<IndexType> slot) {
		// Reports to observer.
		_observer.onFailedAnnounceRetrieval(slot.getIndices(), this);
		// Removes slot.
		_removeSlot(slot);
		// Loads next one.
		_loadNextAnnounceIfPossible();
	}

	/**
	 * Removes all.
	 */
	public void reset() {
		// Resets everything.
		_pendingSlots.clear();
		// Only retrieving slots have a running client to cancel. Pending ones were cleared above
		// without ever being launched. No observer is notified of any dropped index.
		for (GetAnnounceWebClientsPoolSlot<IndexType> slot : _retrievingSlots) {
			slot.cancel();
		}
		_retrievingSlots.clear();
		_slotByAnnounceIdentifier.clear();
	}

	/**
	 * Adds a slot to pending slots.
	 * 
	 * @param slot
	 *            The slot to add.
	 */
	private void _addSlotToPendingOnes(
			final GetAnnounceWebClientsPoolSlot<IndexType> slot) {
		_pendingSlots.add(slot);
		// Tries to start retrieving right now.
		_loadNextAnnounceIfPossible();
	}

	/**
	 * Removes a retrieval slot.
	 * 
	 * @param slot
	 *            The slot to remove.
	 */
	private void _removeSlot(final GetAnnounceWebClientsPoolSlot<IndexType> slot) {
		// Removes the slot from any set.
		_retrievingSlots.remove(slot);
		// Once removed, a later launch for the same announce identifier builds a fresh slot with a
		// new client.
		_slotByAnnounceIdentifier.remove(slot.getAnnounceIdentifier());
	}

	/**
	 * Gets a slot, creating it if needed.
	 * 
	 * @param announce
	 *            The announce used as a reference to find its corresponding
	 *            slot.
	 * @param platform
	 *            The platform to use.
	 * @return The corresponding slot.
	 */
	private GetAnnounceWebClientsPoolSlot<IndexType> _getSlot(
			final AnnounceModel announce, final PlatformModel platform) {
		// Slots are keyed by announce identifier only. The platform and universe of the first
		// caller are kept, and later callers share that slot even if they pass another platform.
		GetAnnounceWebClientsPoolSlot<IndexType> res = _slotByAnnounceIdentifier
				.get(announce.getIdentifier());
		if (res == null) {
			// Not found: creates a new one.
			res = new GetAnnounceWebClientsPoolSlot<IndexType>(
					announce.getIdentifier(), announce.getUniverse(), this,
					_getAnnounceOptions, platform, _context);
			// Adds the slot to the slots map.
			_slotByAnnounceIdentifier.put(announce.getIdentifier(), res);
		}
		return res;
	}

	/**
	 * Loads the next avail if possible.
	 */
	private void _loadNextAnnounceIfPossible() {
		// Starts at most one slot per call. Every added slot and every finished slot calls this
		// again.
		if (!_pendingSlots.isEmpty()) {
			// Gets next slot.
			final GetAnnounceWebClientsPoolSlot<IndexType> slot = _pendingSlots
					.removeFirst();
			// Tracks the slot so that reset can cancel it.
			_retrievingSlots.add(slot);
			slot.retrieveAnnounce();
		}
	}
}
