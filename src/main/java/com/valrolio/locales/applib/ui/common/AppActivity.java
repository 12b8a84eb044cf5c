/*
 * Base activity that gives pages a shared header bar, turns notifications off while it exists, and
 * tracks page views. A page calls setAdvancedContentView, which installs the common page layout
 * through setContentView; that override builds the header bar and hides both right actions. Header
 * clicks come back to onHeaderBarAction, where the left action finishes the activity. Each time
 * the window gains focus, the tracker logs a view keyed by getPageViewKey.
 */
package com.valrolio.locales.applib.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;

import com.talrirex.mobile.logs.CLog;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.notifications.NotificationsService;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;
import com.valrolio.locales.applib.ui.common.tracking.TrackableActivity;

public class AppActivity extends Activity implements AppHeaderBar.Listener, TrackableActivity
{
	private final ActivityTracker _tracker; 
	
	private AppHeaderBar _headerBar;
	
	public AppActivity()
	{
		_tracker = new ActivityTracker(this, this);
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		
		// Only the shared page layout has a header, so for any other layout getHeaderBar returns
		// null.
		if(layoutResID == R.layout.page_layout)
		{
			_headerBar = new AppHeaderBar(findViewById(R.id.page_header), this);
			
			_headerBar.getRightAction1().hide();
			_headerBar.getRightAction2().hide();
		}
		else _headerBar = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Paired with enableNotifications in onDestroy.
		NotificationsService.disableNotifications(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		NotificationsService.enableNotifications();
	}

	@Override
	public String getPageViewKey()
	{
		CLog.w(getClass().getSimpleName() + ": pageViewKey not overridden, this page won't be tracked.");
		return null;
	}
	
	/**
	 * The content's own views exist only after the stub is inflated, so look them up after this
	 * call.
	 */
	protected void setAdvancedContentView(int layoutId)
	{
		setContentView(R.layout.page_layout);
		
		ViewStub contentStub = (ViewStub)findViewById(R.id.page_content);
		
		contentStub.setLayoutResource(layoutId);
		contentStub.inflate();
	}
	
	public AppHeaderBar getHeaderBar()
	{
		return(_headerBar);
	}
	
	public ActivityTracker getTracker()
	{
		return(_tracker);
	}
	
	@Override
	public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar)
	{
		if(action == headerBar.getLeftAction())
		{
			finish();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every refocus, such as after a dialog closes or another activity returns, so one
		// visit can log several views.
		if(hasFocus) getTracker().trackPageView();
	}
}
