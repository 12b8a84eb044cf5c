/*
 * Callback for GetAgencyWebClient that delivers the agency parsed from the response together with
 * the client that produced it.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.agencies.AgencyModel;

public interface GetAgencyWebClientListener extends WebClientListener { void onRetrievedAgency(AgencyModel agency, GetAgencyWebClient caller); }
