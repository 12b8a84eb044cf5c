package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolder;
import com.talrirex.mobile.holders.AbstractItemsHolderObserver;
import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;
import com.valrolio.core.webclients.GetAnnouncesWebClient;
import com.valrolio.core.webclients.GetAnnouncesWebClientListener;

import java.util.EnumSet;
import java.util.List;

/**
 * Holds announce slots filled batch by batch. Unlike agencies, it also keeps the order direction
 * and the option set used for detail retrieval.
 */
public class AnnouncesHolder extends AbstractItemsHolder<AnnouncesHolderSlot> implements GetAnnouncesWebClientListener
{
	
	//
	// CONSTANTS
	//
	// Save bundle for Search
	private static final String _SAVEBUNDLE_SEARCH          = "search";
	// Save bundle for Announces order
	private static final String _SAVEBUNDLE_ORDER           = "order";
	// Save bundle for Announces order is ascending
	private static final String _SAVEBUNDLE_ORDER_IS_ASCENDING = "orderIsAscending";
	// Save bundle for Announces total
	private static final String _SAVEBUNDLE_ANNOUNCES_TOTAL = "announcesTotal";

	//
	// MEMBERS
	//
	// The context to use for some web operations
	private final Context _context;
	// The platform model
	private final PlatformModel _platform;
	// The web client for announces retrieval
	private final GetAnnouncesWebClient _webClient;
	// The data options when retrieving details
    private final EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;
    /// The number of annonces to try to retrieve in a batch when getting more annonces
    private int _numberOfAnnouncesInBatch;
    
    /// The total number of annonces that match the search that are available on the server
	private int _announcesTotal;
    
    /// The Search that is selected
    private SearchModel _search;
    
    /// The order direction that was used when retrieving the announces
    private SearchOrderDirectionModel _orderDirection;
	
    /// Whether we are currently retrieving more announces
    private boolean _retrievingMoreAnnounces;

	//
	// AnnouncesHolder.create
	//
    /// Create
    public AnnouncesHolder(
        AbstractItemsHolderObserver observer,
        EnumSet<GetAnnounceWebClientOption> options,
        int numberOfAnnouncesInBatch,
        PlatformModel platform,
        Context context)
    {
        super(observer);
        // Memorize the context to use in case we need to create new webclients
        _context = context;
        // Setup data
        _platform = platform;
        _webClient = new GetAnnouncesWebClient(this, context);
        // This same option set is given to every slot and every detail retrieval.
        _getAnnounceOptions = options;
        _numberOfAnnouncesInBatch = numberOfAnnouncesInBatch;
    }

    //
    // AnnouncesHolder.setSearchAndOrderDirection
    //
    public void setSearchAndOrderDirection(
    	SearchModel search,
    	SearchOrderDirectionModel orderDirection,
        boolean notifyLoading)
    {	
    	// Store search
    	_search = search;
    	// Start with fresh data
    	launchSearch(true, orderDirection, notifyLoading);
    }

	//
	// AnnouncesHolder.saveToBundle
	//
    @Override
	public Bundle saveToBundle(Bundle outState)
    {
        super.saveToBundle(outState);
        // Store search and order
        outState.putParcelable(_SAVEBUNDLE_SEARCH, _search);
        // The order is optional and only written when set. A restore can therefore find no order
        // keys.
        if (_orderDirection != null) {
            // Store order
            outState.putString(_SAVEBUNDLE_ORDER, _orderDirection.getOrderIdentifier());
            outState.putBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING, _orderDirection.isOrderAscending());
        }
        // Store announces total
        outState.putInt(_SAVEBUNDLE_ANNOUNCES_TOTAL, _announcesTotal);
        // Done
        return outState;
    }

	//
	// AnnouncesHolder.loadFromBundle
	//
    @Override
	public void loadFromBundle(Bundle bundle, boolean forceRestore)
    {
    	// Get back search and order
    	_search = bundle.getParcelable(_SAVEBUNDLE_SEARCH);
    	if (_search != null) {
    		// The order is not parcelled. It is looked up again from its identifier and ascending
    		// flag in the restored search universe's order list, which needs _context. If no order
    		// was saved, the lookup gets null and false.
    		_orderDirection = _search.getUniverse().getAnnounceOrders(_context).findOrderDirection(
    			bundle.getString(_SAVEBUNDLE_ORDER),
    			bundle.getBoolean(_SAVEBUNDLE_ORDER_IS_ASCENDING));
    	} else {
    		// Without a search there is no order to restore.
    		_orderDirection = null;
    	}
    	// Get back announces total
    	_announcesTotal = bundle.getInt(_SAVEBUNDLE_ANNOUNCES_TOTAL);
    	// Restore
        super.loadFromBundle(bundle, forceRestore);
    }

	//
	// AnnouncesHolder.getAnnounce
	//
	public AnnounceModel getAnnounce(int index) {
		return getSlot(index).getAnnounce();
	}
    
	//
	// AnnouncesHolder.getTotal
	//
	public int getTotal() {
		return _announcesTotal;
	}
    
    //
    // AnnouncesHolder.getSearch
    //
    public SearchModel getSearch()
    {
    	return _search;
    }

    //
    // AnnouncesHolder.getOrderDirection
    //
    public SearchOrderDirectionModel getOrderDirection()
    {
    	return _orderDirection;
    }
    
    //
    // AnnouncesHolder.setAnnounces
    //
    /// This method does not require a net connection and is useful to pre-load annonces
    /// retrieved through a deeplink.
    public void setAnnounces(
    	List<AnnounceModel> announces)
    {
    	// We do not keep any search nor order
    	_search = null;
    	// The announces go through onRetrievedAnnounces with fromIndex 0 and a null client.
    	// Existing slots are cleared, and the total equals the list size.
    	_orderDirection = null;
    	// Add the announces
    	onRetrievedAnnounces(announces, 0, announces.size(), null);
    }

    //
    // AnnouncesHolder.launchSearch
    //
    public void launchSearch(boolean fromScratch, SearchOrderDirectionModel orderDirection, boolean doNotify)
    {
    	try {
            // Remembered so that retrySearch repeats a fresh search or a continuation.
            _retrievingMoreAnnounces = !fromScratch;
        	// Get announces from beginning if requested or continue
        	int startNumber = (fromScratch
    			? 0
    			: size());
            // Retrieve new announces
            _orderDirection = orderDirection;
        	// _orderDirection is already replaced even if the launch throws, so a retry or
        	// continuation uses the new order.
        	_webClient.launch(_search, startNumber, _numberOfAnnouncesInBatch, _orderDirection, _platform);
        	// Revert to loading
        	setLoadingItems();
        	if (doNotify) {
            	notifyLoadingItems();
        	}
    	} catch (Exception e) {
    		CLog.e("AnnouncesHolder: Could not search announces", e);
    		setLoadingError();
    		notifyLoadingError();
    	}
    }
    
    //
    // AnnouncesHolder.launchSearchForMoreAnnounces
    //
    public void launchSearchForMoreAnnounces(boolean doNotify)
    {
    	// Continuations keep the current order so that batches line up.
    	launchSearch(false, _orderDirection, doNotify);
    }
    
    //
    // AnnouncesHolder.retrySearch
    //
    /// Used after an error
    public void retrySearch(boolean doNotify)
    {
    	// This inverts the flag stored by launchSearch, and the last order direction is used
    	// again.
    	launchSearch(!_retrievingMoreAnnounces, getOrderDirection(), doNotify);
    }

	//
	// AnnouncesHolder.launchDetailsRetrieval
	//
    /// Get effective details for an announce, if needed
    public void launchDetailsRetrieval(int index)
    {
    	// Retrieve more details for the announce
    	AnnouncesHolderSlot slot = getSlot(index);
		slot.launchDetailsRetrieval(_getAnnounceOptions, _platform, true);
    }

    //
    // GetAnnouncesWebClientListener implementation
    //
    //
    // AnnouncesHolder.onRetrievedAnnounces
    //
    @Override
    public void onRetrievedAnnounces(
        List<AnnounceModel>      announces,
        int                      fromIndex,
        int                      total,
        GetAnnouncesWebClient    client)
    {
        // Determine whether we will stack new announces on existing ones
    	boolean stack = fromIndex != 0;
    	// Clear announces if we do not stack
    	if (!stack) {
    		// A fromIndex of 0 means a fresh result. Existing slots are dropped; any other value
    		// appends after them.
    		clearSlots();
    	}
    	// Build new announce slots
    	int offset = size();
    	// The total is never below what the holder will contain. Example: 10 announces stacked on
    	// 20 slots with a reported total of 25 gives 30.
    	_announcesTotal = Math.max(total, offset + (stack ? announces.size() : 0));
        for (AnnounceModel model : announces) {
            // List results are marked Partial. launchDetailsRetrieval brings a slot to Complete.
            AnnouncesHolderSlot slot = new AnnouncesHolderSlot(size(), this, _getAnnounceOptions, _platform, _context);
            // Slot announce but do not notify (there will be only one notification at end)
            slot.setAnnounce(model, AbstractItemsHolderSlot.Status.Partial, false);
    		// Add slot notifying at end
            addSlot(slot);
        }
    	// Notify of change
    	notifyLoadedItems(fromIndex, total);
    	// Log
    	CLog.i("AnnouncesHolder: Retrieved " + announces.size() + " announces from " + fromIndex + " (" + size() + "/" + _announcesTotal +")");
    }

    //
    // Web client listener implementation
    //
    //
    // AnnouncesHolder.onWebClientException
    //
    public void onWebClientException(Exception e, WebClient<?, ?> webClient)
    {
        CLog.e("AnnouncesHolder: Exception while retrieving announces", e);
        // No more announces can be retrieved
        setLoadingError();
        // Slots already loaded are kept. Only the holder state switches to error.
        notifyLoadingError();
    }

    //
	// AnnouncesHolder.loadSlotFrom
	//
	@Override
	protected AnnouncesHolderSlot loadSlotFrom(int id, Bundle bundle)
	{
		// Restored slots get the same options, platform and context as new ones.
		AnnouncesHolderSlot slot = new AnnouncesHolderSlot(id, this, _getAnnounceOptions, _platform, _context);
		// Must not notify that disturbs loading sequence
		slot.loadFrom(bundle);
		return slot;
	}

}
