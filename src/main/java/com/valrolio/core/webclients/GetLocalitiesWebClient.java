package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.LocalityLevel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches localities, optionally with announce counts and a level filter.
 */
public class GetLocalitiesWebClient extends JSONWebClient<GetLocalitiesWebClientListener>
{
   /*
    * ATTRIBUTES
    * **********
    */

   /** The app context */
   private final Context _context;
   
   /*
    * CONSTRUCTORS
    * ************
    */
   
   /**
    * Constructor
    * @param a_listener The listener to be notified
    * @param a_context The app context
    */
   public GetLocalitiesWebClient(GetLocalitiesWebClientListener a_listener, Context a_context) 
   {
      super(a_listener, 5000, true);
      _context = a_context;
   }
   
   /*
    * PUBLIC METHODS
    * **************
    */
   
   /**
    * Launches the web client for retrieving localities for the provided search
    * @param a_search The search from which localities need to be retrieved
    * @param a_withCounts Whether or not to include count in the request
    * @param a_platform The platform on which the web service is located
    * @return <code>true</code> the web client is successfully launched, <code>false</code> otherwise
    * @throws Exception If there is an error launching the web client
    */
   public boolean launch(SearchModel a_search, boolean a_withCounts, PlatformModel a_platform) throws Exception
   {
      // Sends no level filter and uses a limit of 25.
      return launch(a_search, a_withCounts, a_platform, null, 25);
   }
   
   /**
    * Launches the web client for retrieving localities for the provided search
    * @param a_search The search from which localities need to be retrieved
    * @param a_withCounts Whether or not to include count in the request
    * @param a_platform The platform on which the web service is located
    * @param a_levels The levels of localities to retrieve
    * @return <code>true</code> the web client is successfully launched, <code>false</code> otherwise
    * @throws Exception If there is an error launching the web client
    */
   public boolean launch(SearchModel a_search, boolean a_withCounts, PlatformModel a_platform, LocalityLevel[] a_levels) throws Exception
   {
      return launch(a_search, a_withCounts, a_platform, a_levels, 25);
   }
   
   /**
    * Launches the web client for retrieving localities for the provided search
    * @param a_search The search from which localities need to be retrieved
    * @param a_withCounts Whether or not to include count in the request
    * @param a_platform The platform on which the web service is located
    * @param a_levels The levels of localities to retrieve
    * @param a_limit The maximum number of localities to retrieve
    * @return <code>true</code> the web client is successfully launched, <code>false</code> otherwise
    * @throws Exception If there is an error launching the web client
    */
   public boolean launch(SearchModel a_search, boolean a_withCounts, PlatformModel a_platform, LocalityLevel[] a_levels, int a_limit) throws Exception
   {
      JSONObject parametersJSON = new JSONObject();
      
      // Settings can only add parameters here; the endpoint is always "search_localities". The
      // search's parameters override the settings on shared keys.
      WebClientSettings webClientSettings = (a_search.getUniverse() != null) ? a_search.getUniverse().getWebClientSettings("GetLocalities", _context) : null;
      if (webClientSettings != null)
         webClientSettings.applyParameters(parametersJSON);
      a_search.fillParametersJSON(parametersJSON);
      
      // With counts, the server is asked to sort by count and include the announce count per
      // locality.
      if (a_withCounts) {
         parametersJSON.put("sort", "count");
         parametersJSON.put("with_ads_count", true);
      }
      
      parametersJSON.put("site", a_platform.getSite());
      parametersJSON.put("lang", a_platform.getLang());
      
      // A null array omits the filter. An empty array sends an empty list.
      if (a_levels != null)
         parametersJSON.put("levels", getLevels(a_levels));
      
      // Put last, so this limit replaces any "limit" from the settings or the search.
      parametersJSON.put("limit", a_limit);
      return launchWithRequest(a_platform.getWebServiceGetRequest("search_localities", parametersJSON));
   }
   
   /*
    * PROTECTED METHODS
    * *****************
    */
   
   @Override
   protected void onFinishedRequestWithJSONArray(JSONArray a_jsonLocalities) 
   {
      List<LocalityModel> localities = new ArrayList<>();
      int localityIEnd = a_jsonLocalities.length();
      for(int localityI = 0; localityI != localityIEnd; localityI++) {
         JSONObject localityJSON = a_jsonLocalities.optJSONObject(localityI);
         if (localityJSON != null) {
            LocalityModel locality = _parseLocalityJSON(localityJSON);
            if (locality != null)
               localities.add(locality);
         }
      }
      
      // Unlike the announce clients, this passes a modifiable list.
      _listener.onRetrievedLocalities(localities, this);
   }
   
   /*
    * PRIVATE STATIC METHODS
    * *********************
    */
   
   private static JSONArray getLevels(LocalityLevel[] a_levels)
   {
      // Levels are sent in array order, and duplicates are kept.
      JSONArray JSONLevels = new JSONArray();
      for (int i = 0 ; i < a_levels.length ; i++)
         JSONLevels.put(a_levels[i].getLevel());
      return JSONLevels;
   }
   
   private static LocalityModel _parseLocalityJSON(JSONObject a_jsonLocality)
   {
      // A missing "lct_count" becomes 0. The locality is kept only if it has a key plus a name or
      // a post code; otherwise null is returned and the caller skips it.
      LocalityModel locality = new LocalityModel(J.optFString(a_jsonLocality, "lct_key"), LocalityLevel.valueOfLevel((a_jsonLocality.optInt("lct_level"))), J.optFString(a_jsonLocality, "lct_name"), J.optFString(a_jsonLocality, "lct_post_code"), J.optFString(a_jsonLocality, "lct_edition_print"), a_jsonLocality.optInt("lct_count", 0));
      
      // On verifie les données
      if (locality.getKey() == null || (locality.getName() == null && locality.getPostalCode() == null))
         locality = null;
      return locality;
   }
}
