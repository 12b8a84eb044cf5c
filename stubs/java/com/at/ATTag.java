// Stand-in for the AT Internet (Xiti) tag SDK: records the hits it is given, sends nothing.
package com.at;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ATTag
{
    /** Hits recorded by {@link ATParams#xt_sendTag()} and {@link ATParams#xt_click}, oldest first (tests read and clear it). */
    public static final List<Map<String, String>> HITS = new ArrayList<Map<String, String>>();

    public static void init(Context context, String xtSubDomain, String xtSite)
    {
    }
}
