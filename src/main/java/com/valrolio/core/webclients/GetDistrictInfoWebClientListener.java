package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;

/**
 * Each parsed response triggers exactly one of these two callbacks.
 */
public interface GetDistrictInfoWebClientListener extends WebClientListener
{
   /**
    * Notifies that district info has been successfully retrieved
    * @param a_districtInfo The retrieved district info
    * @param a_webClient The web client sending the notification
    */
   public void onRetrievedDistrictInfo(DistrictInfoModel a_districtInfo, GetDistrictInfoWebClient a_webClient);
   
   /**
    * Notifies that no district information is available
    * @param a_webClient The web client sending the notification
    */
   public void onNoDistrictInfo(GetDistrictInfoWebClient a_webClient);
}
