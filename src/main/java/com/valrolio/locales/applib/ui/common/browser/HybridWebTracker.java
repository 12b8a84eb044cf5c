/*
 * Object exposed to page JavaScript that turns page-name and click reports into listener calls.
 * WebView delivers script calls on a background thread, so each method posts its call to a Handler
 * bound to the thread that built the tracker. That thread is the UI thread when the tracker is
 * built from an activity's onCreate.
 */
package com.valrolio.locales.applib.ui.common.browser;

import android.os.Handler;

public class HybridWebTracker
{
	private final Handler _handler;
	private final Listener _listener;
	
	public HybridWebTracker(Listener listener)
	{
		// The no-argument Handler needs a Looper on the current thread, so construct the tracker
		// on the UI thread.
		_handler = new Handler();
		_listener = listener;
	}
	
	public void setPageName(final String pageName)
	{
		final Listener listener = _listener;
		
		_handler.post(new Runnable() { @Override public void run () { listener.onSetDefaultPageName(pageName, HybridWebTracker.this); } });
	}
	
	public void hitPage(final String pageName)
	{
		final Listener listener = _listener;
		
		_handler.post(new Runnable() { @Override public void run () { listener.onPageHit(pageName, HybridWebTracker.this); } });
	}
	
	public void hitClick(final String clickName, final String clickType)
	{
		final Listener listener = _listener;
		
		_handler.post(new Runnable() { @Override public void run () { listener.onClickHit(clickName, clickType, HybridWebTracker.this); } });
	}
	
	public interface Listener
	{
		void onSetDefaultPageName(String pageName, HybridWebTracker tracker);
		void onPageHit(String pageName, HybridWebTracker tracker);
		void onClickHit(String clickName, String clickType, HybridWebTracker tracker);
	}
}
