package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgenciesWebClient;
import com.valrolio.core.webclients.GetAgenciesWebClientListener;

import java.util.List;

/**
 * Holds agency slots filled batch by batch from GetAgenciesWebClient. The search and the total go
 * into the save bundle, so a restored list can keep asking for more agencies.
 */
public class AgenciesHolder
extends AbstractItemsHolder<AgenciesHolderSlot>
implements GetAgenciesWebClientListener {
	
	//
	// CONSTANTS
	//
	// Save bundle for Search
	private static final String _SAVEBUNDLE_SEARCH = "search";
	// Save bundle for agencies total
	private static final String _SAVEBUNDLE_AGENCIES_TOTAL = "agenciesTotal";
	
	//
	// MEMBERS
	//
	// The platform model
	private final PlatformModel _platform;
	// The web client for agencies retrieval
	private final GetAgenciesWebClient             _webClient;
    /// The number of agencies to try to retrieve in a batch when getting more agencies
    private int _numberOfAgenciesInBatch;
    
    /// The total number of agencies that match the search that are available on the server
	private int _agenciesTotal;
    
    /// The Search that is selected
    private SearchModel _search;
	
    /// Whether we are currently retrieving more agencies
    private boolean _retrievingMoreAgencies;

	//
	// AgenciesHolder.create
	//
    public AgenciesHolder(
    	AbstractItemsHolderObserver observer,
    	int  numberOfAgenciesInBatch,
    	PlatformModel platform,
    	Context       context)
    {
        super(observer);
        // Setup data
        _platform = platform;
        // This holder is the web client's listener, so results come back through
        // onRetrievedAgencies and failures through onWebClientException.
        _webClient = new GetAgenciesWebClient(this, context);
        _numberOfAgenciesInBatch = numberOfAgenciesInBatch;
    }

    //
    // AgenciesHolder.setSearchAndOrderDirection
    //
    public void setSearchAndOrderDirection(
    	SearchModel search,
        boolean notifyLoading)
    {	
    	// The search must be stored first, because launchSearch reads _search.
    	_search = search;

    	// Start with fresh data
    	launchSearch(true, notifyLoading);
    }

	//
	// AgenciesHolder.saveToBundle
	//
    @Override
	public Bundle saveToBundle(Bundle outState)
    {
        super.saveToBundle(outState);
        // Store search
        outState.putParcelable(_SAVEBUNDLE_SEARCH, _search);
        // Store agencies total
        outState.putInt(_SAVEBUNDLE_AGENCIES_TOTAL, _agenciesTotal);
        return outState;
    }

	//
	// AgenciesHolder.loadFromBundle
	//
    @Override
	public void loadFromBundle(Bundle bundle, boolean forceRestore)
    {
    	// Get back search
    	_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
    	// Get back agencies total
    	_agenciesTotal = bundle.getInt(_SAVEBUNDLE_AGENCIES_TOTAL);
    	// Restore
        super.loadFromBundle(bundle, forceRestore);
    }

	//
	// AgenciesHolder.getAgency
	//
	public AgencyModel getAgency(int index) {
		return getSlot(index).getAgency();
	}
    
	//
	// AgenciesHolder.getTotal
	//
	public int getTotal() {
		return _agenciesTotal;
	}
    
    //
    // AgenciesHolder.getSearch
    //
    public SearchModel getSearch()
    {
    	return _search;
    }
    
    //
    // AgenciesHolder.setAgencies
    //
    /// This method does not require a net connection and is useful to pre-load agencies
    /// retrieved through a deeplink.
    public void setAgencies(
    	List<AgencyModel> agencies,
    	AbstractItemsHolderSlot.Status status)
    {
    	// We do not keep any search
    	_search = null;
    	// Add the agencies
    	_setAgencies(agencies, 0, agencies.size(), status);
    }

    //
    // AgenciesHolder.launchSearch
    //
    public void launchSearch(boolean fromScratch, boolean doNotify)
    {
    	try {
            // Remembered so that retrySearch repeats the same kind of request. A failed
            // continuation retries from size(), and a failed fresh search retries from 0.
            _retrievingMoreAgencies = !fromScratch;
        	// Get agencies from beginning if requested or continue
        	int startNumber = (fromScratch
    			? 0
    			: size());
        	// The launch comes before the switch to loading. If it throws, the catch sets the
        	// error state and the loading state is never set. Example: with 20 slots and a batch
        	// of 10, a continuation asks for 10 agencies starting at 20.
        	_webClient.launch(_search, startNumber, _numberOfAgenciesInBatch, true, _platform);
        	// Revert to loading
        	setLoadingItems();
        	if (doNotify) {
            	notifyLoadingItems();
        	}
    	} catch (Exception e) {
    		// Any launch failure becomes a loading error, and it is notified even when doNotify is
    		// false.
    		CLog.e("AgenciesHolder: Could not search agencies", e);
    		setLoadingError();
    		notifyLoadingError();
    	}
    }
    
    //
    // AgenciesHolder.launchSearchForMoreAgencies
    //
    public void launchSearchForMoreAgencies(boolean doNotify)
    {
    	launchSearch(false, doNotify);
    }
    
    //
    // AgenciesHolder.retrySearch
    //
    /// Used after an error
    public void retrySearch(boolean doNotify)
    {
    	// This inverts the flag stored by launchSearch, so the same starting point is used again.
    	launchSearch(!_retrievingMoreAgencies, doNotify);
    }

	//
	// AgenciesHolder.launchDetailsRetrieval
	//
    /// Get effective details for an agency, if needed
    public void launchDetailsRetrieval(int index)
    {
    	AgenciesHolderSlot slot = getSlot(index);
		slot.launchDetailsRetrieval(_platform, true);
    }

    //
    // GetAgenciesWebClientListener implementation
    //
    //
    // AgenciesHolder.onRetrievedAgencies
    //
    public void onRetrievedAgencies(
        List<AgencyModel>      agencies,
        int                    fromIndex,
        int                    total,
        GetAgenciesWebClient   client)
    {
        // Set the retrieved agencies
        _setAgencies(agencies, fromIndex, total, AgenciesHolderSlot.Status.Complete);
    }

    //
    // Web client listener implementation
    //
    //
    // AgenciesHolder.onWebClientException
    //
    public void onWebClientException(Exception e, WebClient<?, ?> webClient)
    {
        // Slots already loaded are kept. Only the holder state switches to error, and retrySearch
        // can relaunch.
        CLog.e("AgenciesHolder: Exception while retrieving agencies", e);
        // No more agencies can be retrieved
        setLoadingError();
        notifyLoadingError();
    }

	//
	// AgenciesHolder.loadSlotFrom
	//
	@Override
	protected AgenciesHolderSlot loadSlotFrom(int id, Bundle bundle) {
		// Restored slots get this holder as listener and the id read from the bundle.
		AgenciesHolderSlot slot = new AgenciesHolderSlot(id, this, _platform);
		// Must not notify that disturbs loading sequence
		slot.loadFrom(bundle);
		return slot;
	}
	
    //
    // AgenciesHolder Private implementation
    //
    //
    // AgenciesHolder._setAgencies
    //
    private void _setAgencies(
        List<AgencyModel> agencies,
        int fromIndex,
        int total,
        AbstractItemsHolderSlot.Status status)
    {
    	// Determine whether we will stack new agencies on existing ones
    	boolean stack = fromIndex != 0;
    	// Clear agencies if we do not stack
    	if (!stack) {
    		// A fromIndex of 0 means a fresh result. Existing slots are dropped; any other value
    		// appends after them.
    		clearSlots();
    	}
    	// Build new agency slots
    	int offset = size();
    	// The total is never below what the holder will contain. Example: stacking 10 agencies on
    	// 20 slots with a reported total of 25 gives max(25, 30) = 30. When not stacking, the
    	// slots were just cleared, so the reported total is used as is.
    	_agenciesTotal = Math.max(total, offset + (stack ? agencies.size() : 0));
    	for (AgencyModel model: agencies) {
    		// size() grows with each addSlot, so slot ids run offset, offset + 1, and so on,
    		// matching their indexes.
    		AgenciesHolderSlot slot = new AgenciesHolderSlot(size(), this, _platform);
    		// Slot agency but do not notify (there will be only one notification at end)
    		slot.setAgency(model, status, false);
    		// Add slot notifying at end
    		addSlot(slot);
    	}
    	// Notify of change
    	notifyLoadedItems(fromIndex, total);
    	// Log
        CLog.i("AgenciesHolder: Set " + agencies.size() + " agencies from " + fromIndex + " (" + size() + "/" + _agenciesTotal +")");
	}

}
