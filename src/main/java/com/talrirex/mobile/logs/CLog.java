/*
 * Sends application log messages to the Android log at error, warning, info and debug levels, all
 * under one tag so they can be filtered together.
 */
package com.talrirex.mobile.logs;

import android.util.Log;

/**
 * Application log: wraps {@link Log} with one fixed tag.
 */
public final class CLog
{
    private static final String TAG = "Talrirex";

    public static void e(String message)
    {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable)
    {
        Log.e(TAG, message, throwable);
    }

    public static void w(String message)
    {
        Log.w(TAG, message);
    }

    public static void i(String message)
    {
        Log.i(TAG, message);
    }

    public static void d(String message)
    {
        Log.d(TAG, message);
    }
}
