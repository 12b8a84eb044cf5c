package com.valrolio.core.holders;

import android.os.Bundle;

import com.talrirex.mobile.holders.AbstractItemsHolderSlot;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgencyCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgencyWebClient;
import com.valrolio.core.webclients.GetAgencyWebClientListener;

/**
 * A single agency in the holder. It has its own GetAgencyWebClient to fetch the agency's details
 * by identifier.
 */
public class AgenciesHolderSlot extends AbstractItemsHolderSlot implements GetAgencyWebClientListener
{

	//
	// CONSTANTS
	//
	// Save bundle AgenciesHolderSlot Agency
	private static final String _SAVEBUNDLE_AGENCY = "agency";

	//
	// MEMBERS
	//
	// The web client for details retrieval
	private final GetAgencyWebClient _webClient;
	// The platform model
	private final PlatformModel _platform;
	// The search model to retrieve the details of the agency
	private final SearchModel _detailsSearch = new SearchModel();
	// The model of the agency
	private AgencyModel _agency;

	//
	// AgenciesHolderSlot.create
	//
	public AgenciesHolderSlot(
		int id,
		AbstractItemsHolderSlot.Listener listener,
		PlatformModel platform)
	{
		super(id, listener);
		// Save
		_platform = platform;
		// Setup the web client
		_webClient = new GetAgencyWebClient(this);
	}

	//
	// AgenciesHolderSlot.setAgency
	//
	public void setAgency(
			AgencyModel model,
			Status status,
			boolean doNotify)
	{
		_setAgencyWithStatus(model, status, doNotify);
	}
	
	//
	// AgenciesHolderSlot.getAgency
	//
	public AgencyModel getAgency()
	{
		return _agency;
	}
	
	//
	// AgenciesHolderSlot.launchDetailsRetrieval
	//
	/// Get effective details for an agency, if needed
	public void launchDetailsRetrieval(
			PlatformModel platform, 
			boolean doNotify)
	{
		// The status becomes Loading only when the launch did not throw. On failure the status is
		// unchanged, but the change is still notified if requested.
		boolean retrievalLaunched = false;
		
		try {
			// _detailsSearch carries the "id" criterion of the current agency. It is rebuilt
			// whenever the agency is set or restored.
			_webClient.launch(_detailsSearch, platform);
			retrievalLaunched = true;
        } catch (Exception e) {
        	retrievalLaunched = false;
           CLog.e("AnnouncesHolderSlot: Cannot launch details retrieval.", e);
        }
		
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
	// AgenciesHolderSlot.loadFrom
	//
	@Override
	public void loadFrom(Bundle bundle)
	{
		// Parent state is loaded first. The details search is rebuilt afterwards because it reads
		// the restored agency.
		super.loadFrom(bundle);
		// Load
		_agency = bundle.getParcelable(_SAVEBUNDLE_AGENCY);
		// Update details search model
		_updateDetailsSearch();
	}
	
	//
	// AgenciesHolderSlot.saveTo
	//
	@Override
	public void saveTo(Bundle bundle)
	{
		super.saveTo(bundle);
		// Save
		bundle.putParcelable(_SAVEBUNDLE_AGENCY, _agency);
	}
	
	//
	// GetAgencyWebClientListener implementation
	//
	//
	// AgenciesHolderSlot.onRetrievedAgency
	//
	public void onRetrievedAgency(
			AgencyModel agency, 
			GetAgencyWebClient webClient)
	{
		// The fetched details replace the agency and the slot is marked Complete.
		_setAgencyWithStatus(agency, Status.Complete, true);
		
	}

	//
	// Web client listener implementation
	//
	//
	// AgenciesHolderSlot.onWebClientException
	//
	public void onWebClientException(
			Exception e, 
			WebClient<?, ?> webClient)
	{
		// The log reads the identifier of the agency held by this slot.
		CLog.e("AnnouncesHolderSlot: Could not retrieve details for agency " + _agency.getIdentifier(), e);
		// Some error occurred
		setStatus(Status.InError);
		notifyChange();
	}
	
	//
	// AgenciesHolderSlot Private implementation
	//
	//
	// AgenciesHolderSlot._setAgencyWithStatus
	//
	private void _setAgencyWithStatus(
			AgencyModel model,
			Status status,
			boolean doNotify)
	{
		// Setup the agency
		_agency = model;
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
	// AgenciesHolderSlot._updateDetailsSearch
	//
	private void _updateDetailsSearch()
	{
		// _agency must be set here, because its identifier is read.
		_detailsSearch.setCriteria(
				"id",
				new AgencyCriteriaModel(_agency.getIdentifier()));
	}

}
