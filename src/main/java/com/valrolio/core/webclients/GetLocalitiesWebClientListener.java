package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.LocalityModel;

import java.util.List;

/**
 * Localities that failed validation are already removed. The list may be empty.
 */
public interface GetLocalitiesWebClientListener extends WebClientListener
{
   /**
    * Notifies that localities have been successfully retrieved
    * @param a_localities The localities
    * @param a_webClient The web client sending the notification
    */
   public void onRetrievedLocalities(List<LocalityModel> a_localities, GetLocalitiesWebClient a_webClient);
}
