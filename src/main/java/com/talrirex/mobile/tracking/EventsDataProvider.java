/*
 * Returns a value of the requested type for a string key; the tracking code reads template
 * parameters through it.
 */
package com.talrirex.mobile.tracking;

public interface EventsDataProvider
{
    <Type> Type getEventData(String dataKey, Class<Type> dataType);
}
