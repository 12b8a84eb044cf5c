/*
 * Forwards WebView navigation events to HybridViewHelper, which owns the overlay and the tracking.
 */
package com.valrolio.locales.applib.ui.common.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient
{
	private final HybridViewHelper _helper;
	
	public HybridWebViewClient(HybridViewHelper helper)
	{
		_helper = helper;
	}
	
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	// Returning true stops the WebView from loading the link itself; the helper opens it in a
    	// new activity instead.
    	_helper.onUrlChange(url);
    	
        return(true);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
    	// Shows the loading overlay at every page start, including the blank error page.
    	_helper.onLoad();
    }
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
    	_helper.onLoadComplete();
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
    	_helper.onError();
    }
}
