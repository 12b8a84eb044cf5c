package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.parsers.AnnounceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the home gallery announces for a post code. The request sends no "lang" parameter, and
 * the post code goes under "szip".
 */
public class GetHomeGalleryWebClient extends JSONWebClient<GetHomeGalleryWebClientListener>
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
   public GetHomeGalleryWebClient(GetHomeGalleryWebClientListener a_listener, Context a_context) 
   {
      super(a_listener, 0, true);
      _context = a_context;
   }
   
   /*
    * PUBLIC METHODS
    * **************
    */
   
   /**
    * Launches the web client for retrieving announces for the home gallery of the provided search
    * @param a_search The search to get announces from
    * @param a_postcode The post code to be used for determining the proper gallery
    * @param a_platform The platform on which the web service is located
    * @return <code>true</code> if the request is successfully launched, <code>false</code> otherwise
    * @exception Exception If the request cannot be successfully launched
    */
   public boolean launch(SearchModel a_search, String a_postcode, PlatformModel a_platform) throws Exception
   {
      JSONObject parametersJSON = new JSONObject();
      
      // Both fields are set before the check. On success the universe is always null, and the
      // parser receives it that way.
      _platform = a_platform;
      _universe = a_search.getUniverse();
      
      // Only searches without a universe are supported
      if (_universe != null) {
         throw new UnsupportedOperationException("Va voir Bertrand avant de te servir de ce WS, banane !");
      }
      
      parametersJSON.put("site", _platform.getSite());
      parametersJSON.put("szip", a_postcode);
      
      return launchWithRequest(a_platform.getWebServiceGetRequest("get_home_gallery", parametersJSON));
   }

   /*
    * PROTECTED METHODS
    * *****************
    */
   
   @Override
   protected void onFinishedRequestWithJSONArray(JSONArray a_jsonArray) 
   {
      // The response has no paging data. Non-object entries and announces the parser rejects are
      // dropped.
      if (a_jsonArray != null) {
         List<AnnounceModel> announces = new ArrayList<>();
         
         int announceIEnd = a_jsonArray.length();
         for(int announceI = 0; announceI != announceIEnd; announceI++) {
            JSONObject announceJSON = a_jsonArray.optJSONObject(announceI);
            if (announceJSON != null) {
               AnnounceModel announce = AnnounceParser.parseAnnounceJSON(announceJSON, null, J.optFString(announceJSON, "agency_presto"), J.optFString(announceJSON, "agency_id"), _universe, _context, _platform);
               if (announce != null)
                  announces.add(announce);
            }
         }
         
         // Wrapped as unmodifiable so listeners cannot alter it.
         _listener.onRetrievedHomeGallery(Collections.unmodifiableList(announces), this);
      }
      else {
         failWithException(new IOException("Invalid JSON structure"));
      }
   }
}
