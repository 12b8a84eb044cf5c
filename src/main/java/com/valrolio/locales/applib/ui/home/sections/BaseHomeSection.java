package com.valrolio.locales.applib.ui.home.sections;

import android.content.Intent;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.ui.sections.BaseSection;
import com.google.android.maps.MapView;
import com.valrolio.locales.applib.ui.common.AppHeaderAction;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.home.HomeActivity;

/**
 * Base class for any section of the home activity.
 * <p>
 * Adds easy access to the attached parent {@link HomeActivity} through getters.<br />
 * Provides empty implementation for most section events:
 * <ul>
 * <li>{@link #onActivityResult(int, int, Intent)}</li>
 * <li>{@link #onHeaderBarAction(AppHeaderAction)}</li>
 * <li>{@link #onStolenMapView()}</li>
 * <li>{@link #onBackPressed()}</li>
 * <li>{@link #getPageViewKey()} (with a built-in warning)</li>
 * </ul>
 */
public class BaseHomeSection extends BaseSection<BaseHomeSection> {

    /**
     * The same activity given to the base section, kept so that calls can be forwarded to it.
     */
    private final HomeActivity _activity;

    /**
     * Standard constructor.
     */
    public BaseHomeSection(HomeActivity activity) {
        super(activity);
        _activity = activity;
    }

    /**
     * Starts an activity, pending its result.
     * <p>
     * Convenience method forwarding to {@link HomeActivity#startActivityForResult(Intent, int)}.
     */
    protected void startActivityForResults(Intent intent, int requestCode) {
        // The result is delivered to the home activity, with the request code as given.
        _activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an activity.
     * <p>
     * Convenience method forwarding to {@link HomeActivity#startActivity(Intent)}.
     */
    protected void startActivity(Intent intent) {
        _activity.startActivity(intent);
    }

    /**
     * Called when the hosted activity exited.
     * <p>
     * Default implementation: ignore the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when an action is performed on the header bar.
     *
     * @param action target action.
     */
    public void onHeaderBarAction(AppHeaderAction action) {
    }

    /**
     * Requests the map view to be held by this section.
     * <p>
     * Forwards the request to the home activity.
     */
    public MapView obtainMapView() {
        // The map view is shared through the home activity. A section that obtains it can later
        // lose it, which is signalled by onStolenMapView.
        return _activity.obtainMapView();
    }

    /**
     * Called when the map is not used anymore by this instance.
     */
    public void onStolenMapView() {
    }

    /**
     * Called when the user clicks on the "back" button.
     *
     * @return true if the event is consumed, false if the event can be passed on to the default
     * callback.
     * <p>
     * Default implementation: ignore the callback (return false).
     */
    public boolean onBackPressed() {
        // Returning false lets the activity run its default back handling.
        return false;
    }

    /**
     * Returns the hosted activity intent.
     */
    protected Intent getIntent() {
        return _activity.getIntent();
    }

    /**
     * Returns the section tracker.
     * <p>
     * Convenience method: forwards {@link HomeActivity#getTracker()}.
     */
    protected ActivityTracker getTracker() {
        return _activity.getTracker();
    }

    /**
     * Returns the right 1 action of the header bar.
     * <p>
     * Convenience method: forwards the header bar's right action 1.
     */
    protected AppHeaderAction getRightAction1() {
        // The header bar belongs to the activity and is shared by every section.
        return _activity.getHeaderBar().getRightAction1();
    }

    /**
     * Returns the right 2 action of the header bar.
     * <p>
     * Convenience method: forwards the header bar's right action 2.
     */
    protected AppHeaderAction getRightAction2() {
        return _activity.getHeaderBar().getRightAction2();
    }

    /**
     * Returns the PageView key for this activity.
     * <p>
     * Default implementation: logs a warning and returns null.
     */
    public String getPageViewKey() {
        // A null key means no pageview is tracked for this section, so subclasses override this.
        CLog.w(getClass().getSimpleName() + ": getPageViewKey is not overridden, pageview ignored.");
        return null;
    }
}
