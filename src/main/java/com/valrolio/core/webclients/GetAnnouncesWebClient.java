package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests announces for a search and hands the parsed list to the listener. The server may answer
 * with a bare array or with an object that carries paging data.
 */
public class GetAnnouncesWebClient extends JSONWebClient<GetAnnouncesWebClientListener>
{
   /*
    * ATTRIBUTES
    * **********
    */
   
   /** The app context */
   private final Context _context;
   
   /** The universe involved */
   private UniverseModel _universe;
   
   /** The platform involved */
   private PlatformModel _platform;
   
   /*
    * CONSTRUCTORS
    * ************
    */
   
   /**
    * Constructor
    * @param a_listener The listener to be notified
    * @param a_context The application context
    */
   public GetAnnouncesWebClient(GetAnnouncesWebClientListener a_listener, Context a_context) 
   {
      super(a_listener, 0, true);
      _context = a_context;
   }
   
   /*
    * PUBLIC METHODS
    * **************
    */
   
   /**
    * Launches the web client for retrieving announces given the provided search
    * @param a_search The search to get announces from
    * @param a_start The zero-based index of the first result to be returned
    * @param a_limit The maximum number of results to be returned (or less)
    * @param an_orderDirection The order direction (<code>null</code> if none)
    * @param a_platform The platform on which the web service is located
    * @return <code>true</code> if the request is successfully launched, <code>false</code> otherwise
    * @exception Exception If the request cannot be successfully launched
    */
   public boolean launch(SearchModel a_search, int a_start, int a_limit, SearchOrderDirectionModel an_orderDirection, PlatformModel a_platform) throws Exception
   {
      JSONObject parametersJSON = new JSONObject();
      
      // Universe settings are applied first and the search's own parameters second. JSONObject.put
      // replaces existing keys, so the search wins on shared keys. The start, limit, order, site
      // and lang values put after both always win.
      WebClientSettings webClientSettings = (a_search.getUniverse() != null) ? a_search.getUniverse().getWebClientSettings("GetAnnounces", _context) : null;
      // Falls back to "get_ads" when the search has no universe or the universe has no settings
      // for this client.
      String endPoint = (webClientSettings != null) ? webClientSettings.getEndPoint() : "get_ads";
      if (webClientSettings != null)
         webClientSettings.applyParameters(parametersJSON);
      a_search.fillParametersJSON(parametersJSON);
      
      parametersJSON.put("start", a_start);
      parametersJSON.put("limit", a_limit);
      if (an_orderDirection != null)
         parametersJSON.put("order", an_orderDirection.getWSIdentifier());
      
      // Kept for response parsing, which runs later and passes both to the announce parser.
      _universe = a_search.getUniverse();
      _platform = a_platform;
      
      parametersJSON.put("site", a_platform.getSite());
      parametersJSON.put("lang", a_platform.getLang());
      
      return launchWithRequest(_platform.getWebServiceGetRequest(endPoint, parametersJSON));
   }

   /*
    * PROTECTED METHODS
    * *****************
    */
   
   @Override
   protected void onFinishedRequestWithJSONArray(JSONArray a_jsonArray) 
   {
      // A bare array carries no paging data. The offset is reported as 0 and the total as the
      // number of announces that parsed.
      if (a_jsonArray != null) {
         List<AnnounceModel> announces = new ArrayList<>();
         
         int announceIEnd = a_jsonArray.length();
         // Entries that are not objects, or that the parser rejects, are dropped. The list can
         // therefore be shorter than the array.
         for(int announceI = 0; announceI != announceIEnd; announceI++) {
            JSONObject announceJSON = a_jsonArray.optJSONObject(announceI);
            if (announceJSON != null) {
               AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, null, J.optFString(announceJSON, "agency_presto"), J.optFString(announceJSON, "agency_id"), _universe, _context, _platform);
               if (announce != null)
                  announces.add(announce);
            }
         }
         
         // Wrapped as unmodifiable so listeners cannot alter the list they receive.
         _listener.onRetrievedAnnounces(Collections.unmodifiableList(announces), 0, announces.size(), this);
      }
      else {
         failWithException(new IOException("Invalid JSON structure"));
      }
   }
   
   @Override
   protected void onFinishedRequestWithJSONObject(JSONObject a_jsonObject) 
   {
      // Both "search" and "items" are required. If either is missing, the request fails with an
      // IOException.
      JSONObject searchJSON = a_jsonObject.optJSONObject("search");
      JSONArray announcesJSON = a_jsonObject.optJSONArray("items");
      
      if (searchJSON != null && announcesJSON != null) {
         // optInt yields 0 for a missing key. The count is the server's total and need not equal
         // the size of the parsed list.
         int start = searchJSON.optInt("start");
         int count = searchJSON.optInt("count");
         List<AnnounceModel> announces = new ArrayList<>();
         
         int announceIEnd = announcesJSON.length();
         for(int announceI = 0; announceI != announceIEnd; announceI++) {
            JSONObject announceJSON = announcesJSON.optJSONObject(announceI);
            if (announceJSON != null) {
               AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, null, J.optFString(announceJSON, "agency_presto"), J.optFString(announceJSON, "agency_id"), _universe, _context, _platform);
               if (announce != null)
                  announces.add(announce);
            }
         }
         
         _listener.onRetrievedAnnounces(Collections.unmodifiableList(announces), start, count, this);
      }
      else {
         failWithException(new IOException("Invalid JSON structure"));
      }
   }
}
