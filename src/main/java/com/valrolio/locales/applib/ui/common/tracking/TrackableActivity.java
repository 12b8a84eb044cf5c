package com.valrolio.locales.applib.ui.common.tracking;

/**
 * Interface allowing an Activity to be easily tracked.
 * 
 * @see ActivityTracker
 */
public interface TrackableActivity {

    /**
     * The page view key associated with this activity.
     */
    String getPageViewKey();

}
