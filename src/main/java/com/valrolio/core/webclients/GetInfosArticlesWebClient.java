package com.valrolio.core.webclients;

/**
 * Holds only the endpoint name. It sends no request itself.
 */
public class GetInfosArticlesWebClient
{
   /*
    * PUBLIC AREA
    * ***********
    */
   
   /** The name of the web service end point */
   public static final String endPointName = "get_infos_articles";
}
