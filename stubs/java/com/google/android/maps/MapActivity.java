// Stand-in for Google Maps API v1 (com.google.android.maps): the Activity base a MapView needs; no extra behaviour.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
    protected abstract boolean isRouteDisplayed();
}
