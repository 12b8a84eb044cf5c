package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * The list cannot be modified. It may be empty when no entry parses.
 */
public interface GetHomeGalleryWebClientListener extends WebClientListener
{
   /**
    * Notifies that the home gallery has been successfully retrieved
    * @param a_homeGallery The home gallery
    * @param a_webClient The web client sending the notification
    */
   public void onRetrievedHomeGallery(List<AnnounceModel> a_homeGallery, GetHomeGalleryWebClient a_webClient);
}
