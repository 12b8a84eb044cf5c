package com.valrolio.core.webclients;

import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.districtinfo.DistrictInfoModel;
import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.core.model.districtinfo.PointOfInterestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches district marks and points of interest for a post code.
 */
public class GetDistrictInfoWebClient extends JSONWebClient<GetDistrictInfoWebClientListener>
{
   /*
    * ATTRIBUTES
    * **********
    */
   
   /** The platform involved */
   private PlatformModel _platform;
   
   /*
    * CONSTRUCTORS
    * ************
    */
   
   /**
    * Constructor
    * @param a_listener The listener to be notified
    */
   public GetDistrictInfoWebClient(GetDistrictInfoWebClientListener a_listener) 
   {
      super(a_listener, 5000, true);
   }
   
   /*
    * PUBLIC METHODS
    * **************
    */
   
   /**
    * Launches the web client for retrieving the district info given the provided post code
    * @param a_postCode The post code to get the district info from
    * @param a_platform The platform on which the web service is located
    * @return <code>true</code> if the request is successfully launched, <code>false</code> otherwise
    * @exception Exception If the request cannot be successfully launched
    */
   public boolean launch(String a_postCode, PlatformModel a_platform) throws Exception
   {
      JSONObject parametersJSON = new JSONObject();
      parametersJSON.put("post_code", a_postCode);
      
      _platform = a_platform;
      
      parametersJSON.put("site", a_platform.getSite());
      parametersJSON.put("lang", a_platform.getLang());
      
      return launchWithRequest(_platform.getWebServiceGetRequest("get_district_info", parametersJSON));
   }

   /*
    * PROTECTED METHODS
    * *******************
    */
   
   @Override
   protected void onFinishedRequestWithJSONObject(JSONObject a_jsonObject) 
   {
      // Each part parses to null when absent or unusable.
      DistrictMarksModel districtMarks = parseDistrictMarks(a_jsonObject.optJSONObject("districtMark"));
      List<PointOfInterestModel> pointsOfInterest = parsePointOfInterestList(a_jsonObject.optJSONArray("pois"));
      // The no-info callback fires only when both parts are null. If only one is present, a
      // DistrictInfoModel is still built with the other part null.
      if (districtMarks == null && pointsOfInterest == null) {
         _listener.onNoDistrictInfo(this);
      }
      else {
         DistrictInfoModel districtInfo = new DistrictInfoModel(districtMarks, pointsOfInterest);
         _listener.onRetrievedDistrictInfo(districtInfo, this);
      }
   }
   
   /*
    * PUBLIC STATIC METHODS
    * *********************
    */
   
   /**
    * Parses the provided JSON object as district marks
    * @param a_jsonObject The JSON object to be parsed
    * @return The parsed district marks, <code>null</code> if error
    */
   public static DistrictMarksModel parseDistrictMarks(JSONObject a_jsonObject)
   {
      // Returns null unless "city" and a "marks" object are present and "number_of_vote" is above
      // 0. A missing vote count counts as 0.
      if (a_jsonObject != null) {
         String district = J.optFString(a_jsonObject, "city");
         int countMarks = a_jsonObject.optInt("number_of_vote", 0);
         // A missing "glob" becomes 0.
         int generalMark = a_jsonObject.optInt("glob");
         JSONObject categoriesJSON = a_jsonObject.optJSONObject("marks");
         if (district != null && categoriesJSON != null && countMarks > 0) {
            
            Map<String, Double> markForCategoryMap = new HashMap<>();
            Iterator<String> categoryE = categoriesJSON.keys();
            while(categoryE.hasNext()) {
               String category = categoryE.next();
               // optDouble yields NaN for a missing or non-numeric value. NaN >= 0 is false, so
               // NaN and negative marks are both skipped. An empty "marks" object still produces a
               // model with an empty map.
               double mark = categoriesJSON.optDouble(category);
               if (mark >= 0)
                  markForCategoryMap.put(category, mark);
            }
            
            return new DistrictMarksModel(district, countMarks, generalMark, markForCategoryMap);
         }
      }
      
      return null;
   }
   
   /**
    * Parses the provided JSON array as a list of points of interest
    * @param a_jsonArray The JSON array to be parsed
    * @return The parsed list of points of interest, <code>null</code> if error
    */
   public static List<PointOfInterestModel> parsePointOfInterestList(JSONArray a_jsonArray)
   {
      if (a_jsonArray != null) {
         List<PointOfInterestModel> pois = new ArrayList<>();
         
         int iEnd = a_jsonArray.length();
         // Non-object entries come back as null from optJSONObject and are rejected by
         // parsePointOfInterest.
         for(int i = 0; i < iEnd; i++) {
            
            PointOfInterestModel poi = parsePointOfInterest(a_jsonArray.optJSONObject(i));
            if (poi != null)
               pois.add(poi);
         }
         
         // An empty result is returned as null. The caller then treats the list as absent.
         if (!pois.isEmpty())
            return pois;
      }
      
      return null;
   }
   
   /**
    * Parses the provided JSON object as a point of interest
    * @param a_jsonObject The JSON object to be parsed
    * @return The parsed point of interest, <code>null</code> if error
    */
   public static PointOfInterestModel parsePointOfInterest(JSONObject a_jsonObject)
   {
      if (a_jsonObject != null) {
         
         // NaN serves as the fallback for the three numbers and is tested below.
         double distance = J.optDouble(a_jsonObject, "distance", Double.NaN);
         double latitude = J.optDouble(a_jsonObject, "latitude", Double.NaN);
         double longitude = J.optDouble(a_jsonObject, "longitude", Double.NaN);
         String name = J.optFString(a_jsonObject, "name");
         String socialId = J.optFString(a_jsonObject, "id");
         String type = J.optFString(a_jsonObject, "type");
         String address = J.optFString(a_jsonObject, "address");
         
         // The name may be null. The distance, coordinates, id, type and address are all required.
         if (!Double.isNaN(distance) && !Double.isNaN(latitude) && !Double.isNaN(longitude) && socialId != null && type != null && address != null)
            return new PointOfInterestModel(socialId, type, name, address, distance, latitude, longitude);
      }
      
      return null;
   }
}
