/*
 * Callback for GetAgenciesWebClient that receives one unmodifiable page of agencies, its start
 * index and the total count reported by the service.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

import java.util.List;

public interface GetAgenciesWebClientListener extends WebClientListener {
    void onRetrievedAgencies(List<AgencyModel> agencies, int fromIndex, int totalCount, GetAgenciesWebClient caller);
}
