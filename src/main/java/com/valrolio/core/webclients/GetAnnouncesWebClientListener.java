package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * For bare array responses, the offset is 0 and the total count equals the list size. The list
 * cannot be modified.
 */
public interface GetAnnouncesWebClientListener extends WebClientListener
{
   /**
    * Notifies that announces have been successfully retrieved
    * @param a_announces The announces
    * @param a_offset The zero-based index of the first returned announce
    * @param a_totalCount The total count of matching announces
    * @param a_webClient The web client sending the notification
    */
   public void onRetrievedAnnounces(List<AnnounceModel> a_announces, int a_offset, int a_totalCount, GetAnnouncesWebClient a_webClient);
}
