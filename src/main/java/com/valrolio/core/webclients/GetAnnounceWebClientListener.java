/*
 * Receives the result of GetAnnounceWebClient. onRetrievedAnnounce is called when an ad with an
 * identifier was parsed, and onNoAnnounce when the ad, its agency or the ad identifier was
 * missing.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

public interface GetAnnounceWebClientListener extends WebClientListener {
	void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient caller);
	void onNoAnnounce(GetAnnounceWebClient caller);
}
