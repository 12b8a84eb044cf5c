package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends all searches in one POST and writes each search's new count back from the response.
 */
public class GetNotificationsWebClient extends JSONWebClient<GetNotificationsWebClientListener>
{
   /*
    * ATTRIBUTES
    * **********
    */

   /** The app context */
   private final Context _context;

   /** The resolved platform used for the request, once launched */
   private PlatformModel _platform;

   /** The searches of the request, once launched */
   private List<SearchModel> _searches;

   /*
    * CONSTRUCTORS
    * ************
    */

   /**
    * Constructor
    * @param a_listener The listener to be notified
    * @param a_context The app context
    */
   public GetNotificationsWebClient(GetNotificationsWebClientListener a_listener, Context a_context) 
   {
      super(a_listener, 5000, false);
      _context = a_context;
   }

   /*
    * PUBLIC METHODS
    * **************
    */

   /**
    * Launches the web client for retrieving the count of the provided searches
    * @param a_searches The searches to get the announces count from
    * @param a_platform The platform on which the web service is located
    * @return <code>true</code> if the request is successfully launched, <code>false</code> otherwise
    * @exception Exception If the request cannot be successfully launched
    */
   public boolean launch(List<SearchModel> a_searches, PlatformModel a_platform) throws Exception
   {  
      JSONArray searchesJSON = new JSONArray();
      for(SearchModel search : a_searches) {
         JSONObject searchJSON = new JSONObject();
         
         WebClientSettings webClientSettings = (search.getUniverse() != null) ? search.getUniverse().getWebClientSettings("GetNotifications", _context) : null;
         if (webClientSettings != null)
            webClientSettings.applyParameters(searchJSON);
         search.fillParametersJSON(searchJSON);
         
         // Integer division drops the remainder, so 12,345 becomes 12.
         searchJSON.put("date", search.getReadDate() / 1000L);
         searchJSON.put("site", a_platform.getSite());
         searchJSON.put("lang", a_platform.getLang());
         searchesJSON.put(searchJSON);
      }

      // A copy keeps the request order fixed even if the caller's list changes later. The
      // SearchModel objects themselves are shared with the caller.
      _searches = new ArrayList<>(a_searches);
      _platform = a_platform;
      return launchWithRequest(_platform.getWebServicePostRequest("get_notifications", searchesJSON));
   }

   /*
    * PROTECTED METHODS
    * *****************
    */

   @Override
   protected void onFinishedRequestWithJSONArray(JSONArray a_jsonArray) 
   {
      // Counts are matched to searches by position, so the server must answer in request order. A
      // missing or non-numeric entry sets 0.
      int iEnd = a_jsonArray.length();
      for(int i = 0; i != iEnd; i++) {
         int newCount = a_jsonArray.optInt(i, 0);
         _searches.get(i).setNewCount(newCount);
      }
      
      // The same SearchModel instances the caller passed in now carry the updated counts.
      _listener.onRetrievedNotifications(_searches, this);
   }
}
