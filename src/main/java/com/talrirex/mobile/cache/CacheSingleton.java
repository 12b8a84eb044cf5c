package com.talrirex.mobile.cache;

/**
 * The process-wide {@link Cache} (district info).
 */
public final class CacheSingleton
{
    /** Budget in the abstract size units the slots report (district info: about 20 to 200 per post code). */
    private static final long _MAX_SIZE = 5000;

    private static Cache _instance;

    public static Cache getInstance()
    {
        if (_instance == null)
        {
            _instance = new Cache(_MAX_SIZE);
        }
        return _instance;
    }

    private CacheSingleton()
    {
    }
}
