/*
 * Immutable pair of an outcome and a post code. As built by ReverseGeocodingTask, postCode is
 * non-null only when status is OK.
 */
package com.valrolio.locales.applib.ui.localities;

public class ReverseGeocodingTaskResult
{
  public static enum Status {
    OK,
    NoAddress,
    InvalidCountry,
    NoPostCode,
    Error
  }


  public final Status status;

  public final String postCode;


  public ReverseGeocodingTaskResult(Status aStatus, String aPostCode)
  {
    this.status = aStatus;
    this.postCode = aPostCode;
  }

}
