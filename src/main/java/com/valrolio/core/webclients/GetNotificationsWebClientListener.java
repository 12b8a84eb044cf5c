package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.searches.SearchModel;

import java.util.List;

/**
 * Each search already has its new count set, in the order of the request.
 */
public interface GetNotificationsWebClientListener extends WebClientListener
{
   /**
    * Notifies that the unread announces count has been successfully retrieved
    * @param a_searches The searches 
    * @param a_webClient The web client sending the notification
    */
   public void onRetrievedNotifications(List<SearchModel> a_searches, GetNotificationsWebClient a_webClient);
}
