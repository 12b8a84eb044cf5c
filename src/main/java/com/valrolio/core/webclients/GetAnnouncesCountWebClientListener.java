/*
 * Callback for GetAnnouncesCountWebClient that delivers the integer count of matching announces.
 */
package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;

public interface GetAnnouncesCountWebClientListener extends WebClientListener { void onRetrievedAnnouncesCount(int count, GetAnnouncesCountWebClient caller); }
