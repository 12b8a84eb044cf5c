package com.talrirex.mobile.web;

import android.os.Build;

public final class WebTools
{
    private static final String _USER_AGENT = _computeUserAgent();

    private WebTools()
    {
    }

    /**
     * @return the User-Agent sent by the web clients and the web views, never <code>null</code>
     */
    public static String getUserAgent()
    {
        return _USER_AGENT;
    }

    private static String _computeUserAgent()
    {
        String agent = System.getProperty("http.agent");

        if (agent != null && agent.trim().length() > 0)
            return agent;
        return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
    }
}
