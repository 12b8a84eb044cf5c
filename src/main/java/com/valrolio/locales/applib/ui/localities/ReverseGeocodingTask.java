/*
 * Looks up a post code for a latitude and longitude off the main thread with the platform
 * Geocoder. It reports the outcome on the UI thread to a Listener. doInBackground turns the first
 * address returned into a ReverseGeocodingTaskResult status. onPostExecute sends OK to
 * onRetrievedPostCode and every other status to onPostCodeRetrievingFail.
 */
package com.valrolio.locales.applib.ui.localities;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.U;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeocodingTask extends AsyncTask<Void, Void, ReverseGeocodingTaskResult>
{
  public static interface Listener
  {
    public void onRetrievedPostCode(String aPostCode, ReverseGeocodingTask aTask);

    public void onPostCodeRetrievingFail(ReverseGeocodingTaskResult.Status aStatus, ReverseGeocodingTask aTask);
  }


  private final double _latitude;

  private final double _longitude;

  private final Listener _listener;

  private final Context _context;


  public ReverseGeocodingTask(double aLatitude, double aLongitude, Listener aListener, Context aContext)
  {
    this._latitude = aLatitude;
    this._longitude = aLongitude;
    this._listener = aListener;
    this._context = aContext;
  }


  @Override
  protected ReverseGeocodingTaskResult doInBackground(Void... params)
  {
    final Geocoder geocoder = new Geocoder(_context);
    ReverseGeocodingTaskResult.Status status;
    String postCode = null;
    try
    {
      // Only one result is requested, and every check below looks at that first address alone.
      final List<Address> addresses = geocoder.getFromLocation(_latitude, _longitude, 1);
      if (addresses == null || addresses.isEmpty())
      {
        status = ReverseGeocodingTaskResult.Status.NoAddress;
      }
      else if (!Locale.FRANCE.getCountry().equals(addresses.get(0).getCountryCode()))
      {
        status = ReverseGeocodingTaskResult.Status.InvalidCountry;
      }
      else if ((postCode = U.filterString(addresses.get(0).getPostalCode())) != null)
      {
        status = ReverseGeocodingTaskResult.Status.OK;
      }
      else
      {
        status = ReverseGeocodingTaskResult.Status.NoPostCode;
      }
    }
    catch (IOException e)
    {
      status = ReverseGeocodingTaskResult.Status.Error;
      CLog.e("ReverseGeocodingTask: Could not retrieve location at " + _latitude + ", " + _longitude, e);
    }
    return new ReverseGeocodingTaskResult(status, postCode);
  }

  @Override
  protected void onPostExecute(ReverseGeocodingTaskResult aResult)
  {
    super.onPostExecute(aResult);
    if (aResult.status == ReverseGeocodingTaskResult.Status.OK)
    {
      this._listener.onRetrievedPostCode(aResult.postCode, this);
    }
    else
    {
      this._listener.onPostCodeRetrievingFail(aResult.status, this);
    }
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public static boolean isAvailable()
  {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent();
  }

}
