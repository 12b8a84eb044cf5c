package com.valrolio.core.holders;

import android.content.Context;
import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;
import com.valrolio.core.webclients.GetAnnounceWebClientOption;

import java.util.EnumSet;

/**
 * A single announce in the holder. Its own GetAnnounceWebClient fetches details with the option
 * set, and the slot can become Vanished when the server no longer has the announce.
 */
public class AnnouncesHolderSlot extends AbstractItemsHolderSlot implements GetAnnounceWebClientListener
{

	//
	// CONSTANTS
	//
	// Save bundle for AnnouncesHolderSlot Announce
	private static final String _SAVEBUNDLE_ANNOUNCE = "announce";

	//
	// MEMBERS
	//
	// The web client for details retrieval
	private final GetAnnounceWebClient _webClient;
	// The platform model
	private final PlatformModel _platform;
	// The search model to retrieve the details of the announce
	private final SearchModel _detailsSearch = new SearchModel();
	// The model of the announce
	private AnnounceModel _announce;
	// The data options when retrieving details
    private final EnumSet<GetAnnounceWebClientOption> _getAnnounceOptions;

	//
	// AnnouncesHolderSlot.create
	//
	public AnnouncesHolderSlot(
		int id,
		AbstractItemsHolderSlot.Listener listener,
        EnumSet<GetAnnounceWebClientOption> options,
		PlatformModel platform,
		Context context)
	{
		super(id, listener);
		// Save
		_getAnnounceOptions= options;
		_platform = platform;
		// Setup the web client
		_webClient = new GetAnnounceWebClient(this, context);
	}

	//
	// AnnouncesHolderSlot.setAnnounce
	//
	public void setAnnounce(
			AnnounceModel announce,
			Status status,
			boolean doNotify)
	{
		_setAnnounceWithStatus(announce, status, doNotify);
	}
	
	//
	// AnnouncesHolderSlot.getAnnounce
	//
	public AnnounceModel getAnnounce()
	{
		return _announce;
	}
	
	//
	// AnnouncesHolderSlot.launchDetailsRetrieval
	//
	/// Get effective details for an announce, if needed
	public void launchDetailsRetrieval(
			EnumSet<GetAnnounceWebClientOption> options,
			PlatformModel platform, 
			boolean doNotify)
	{
		boolean retrievalLaunched = false;
		
		try {
			// The request combines the announce identifier and universe held in _detailsSearch
			// with the given options.
			_webClient.launch(_detailsSearch, options, platform);
			retrievalLaunched = true;
        } catch (Exception e) {
        	retrievalLaunched = false;
           CLog.e("AnnouncesHolderSlot: Cannot launch details retrieval.", e);
        }
		
        // The status becomes Loading only when the launch did not throw. The change is still
        // notified if requested.
        if (retrievalLaunched) {
        	// Update state
	 		setStatus(Status.Loading);
        }
		
        // Notify
        if (doNotify) {
            notifyChange();
        }
	}
	
    //
    // AnnouncesHolderSlot.onDismissed
    //
    public void onDismissed()
    {
        // The pending request is cancelled after the parent's dismissal handling.
        super.onDismissed();
        // Make sure no web client is currently processing a call to avoid
        // any callback during or after specific dismissed handling or without
        // any listener
        _webClient.cancel();
    }

	//
	// AnnouncesHolderSlot.loadFrom
	//
	@Override
	public void loadFrom(Bundle bundle)
	{
		// Parent state is loaded first. The details search is rebuilt afterwards because it reads
		// the restored announce.
		super.loadFrom(bundle);
		// Load
		_announce = bundle.getParcelable(_SAVEBUNDLE_ANNOUNCE);
		// Update details search model
		_updateDetailsSearch();
	}
	
	//
	// AnnouncesHolderSlot.saveTo
	//
	@Override
	public void saveTo(Bundle bundle)
	{
		super.saveTo(bundle);
		// Save
		bundle.putParcelable(_SAVEBUNDLE_ANNOUNCE, _announce);
	}
	
	//
	// GetAnnounceWebClientListener implementation
	//
	//
    // AnnouncesHolderSlot.onNoAnnounce
    //
    public void onNoAnnounce(
        GetAnnounceWebClient client)                                                           
    {        
        // Announce does no exist anymore (has vanished)
        setStatus(Status.Vanished);
        // The announce itself is kept. Only the status records that it no longer exists on the
        // server.
        notifyChange();                                                       
    }
	
	//
	// AnnouncesHolderSlot.onRetrievedAnnounce
	//
	public void onRetrievedAnnounce(
			AnnounceModel announce, 
			GetAnnounceWebClient webClient)
	{
		// The fetched details replace the announce and the slot is marked Complete.
		_setAnnounceWithStatus(announce, Status.Complete, true);
		
	}

	//
	// Web client listener implementation
	//
	//
	// AnnouncesHolderSlot.onWebClientException
	//
	public void onWebClientException(
			Exception e, 
			WebClient<?, ?> webClient)
	{
		// The log reads the identifier of the announce held by this slot.
		CLog.e("AnnouncesHolderSlot: Could not retrieve details for announce " + _announce.getIdentifier(), e);
		// Some error occurred
		setStatus(Status.InError);
		notifyChange();
	}
	
	//
	// AnnouncesHolderSlot Private implementation
	//
	//
	// AnnouncesHolderSlot._setAnnounceWithStatus
	//
	private void _setAnnounceWithStatus(
			AnnounceModel announce,
			Status status,
			boolean doNotify)
	{
		// Setup the announce
		_announce = announce;
		// Update the search model
		_updateDetailsSearch();
		// Update status
		setStatus(status);
		// Chain in callback
		if (doNotify) {
			notifyChange();
		}		
	}

	//
	// AnnouncesHolderSlot._updateDetailsSearch
	//
	private void _updateDetailsSearch()
	{
		// _announce must be set here, because its identifier and universe are read.
		_detailsSearch.setCriteria(
				"id",
				new AnnounceIdCriteriaModel(_announce.getIdentifier()));
		// The universe comes from the announce, so the details request targets the same universe
		// as the announce.
		_detailsSearch.setUniverse(_announce.getUniverse());
	}

}
