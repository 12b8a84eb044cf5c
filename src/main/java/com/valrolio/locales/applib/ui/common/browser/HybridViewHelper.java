/*
 * Drives a WebView of server-built pages and shows a modal overlay during loading and after
 * errors. The WebView client reports start, finish, error and link events. These toggle the
 * overlay, log page views, and open each link in a new HybridActivity. Calls from page scripts
 * arrive as listener callbacks that set the page name or log clicks. The last requested URL is
 * kept so that Retry can reload it.
 */
package com.valrolio.locales.applib.ui.common.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebTools;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.Collections;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class HybridViewHelper implements View.OnLongClickListener, View.OnClickListener, HybridWebTracker.Listener
{
	private static final String _ERROR_PAGE = "about:blank";
	
	private static final String _PARAMS_LOCALE_COLORS = "lcolors";
	
	/**
	 * Sent with every load, including retries and the blank error page.
	 */
	private static final Map<String, String> _ADDITIONAL_HEADERS = Collections.singletonMap("User-Agent", WebTools.getUserAgent());
	
	private final Context _context;
	private final WebView _webView;
	private final ActivityTracker _tracker;
	
	private final HybridWebTracker _webTracker;
	
	private final View _modalView;
	private final View _modalErrorView;
	private final View _modalRetryView;
	
	private final View _modalLoadingView;
	private final View _modalLoadingTextView;
	
	private final HybridWebChromeClient _chromeClient;
	private final HybridWebViewClient _client;
	
	/**
	 * Set only by loadUrl; error-page loads and retries leave it unchanged.
	 */
	private String _lastRequestedUrl;
	
	private String _pageName;
	/**
	 * Non-null only while onPageHit is logging a view; getPageViewKey prefers it over _pageName.
	 */
	private String _temporaryPageName;
	
	@SuppressLint("SetJavaScriptEnabled")
	public HybridViewHelper(ActivityTracker tracker, WebView webView, View modalView)
	{
		_context = webView.getContext();
		_webView = webView;
		_tracker = tracker;
		
		_webTracker = new HybridWebTracker(this);
		
		_modalView = modalView;
		_modalErrorView = modalView.findViewById(R.id.hybrid_modal_error);
		_modalRetryView = modalView.findViewById(R.id.hybrid_modal_error_retry);
		_modalLoadingView = modalView.findViewById(R.id.hybrid_modal_loading);
		_modalLoadingTextView = modalView.findViewById(R.id.hybrid_modal_loading_text);
		
		_modalRetryView.setOnClickListener(this);
		
		_chromeClient = new HybridWebChromeClient(this);
		_client = new HybridWebViewClient(this);
		
		_webView.setWebChromeClient(_chromeClient);
		_webView.setWebViewClient(_client);
		
		_webView.setOnLongClickListener(this);
		
		_webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach _webTracker under this global name.
		_webView.addJavascriptInterface(_webTracker, "cmmWebTracker");
		
		// The overlay starts hidden until the first page begins loading.
		_setModalState(false, false);
	}
	
	/**
	 * If a JSONObject is given, this changes that same object. "dpi" and "out" overwrite existing
	 * keys. accumulate turns lcolors into an array of the three theme colours and appends to any
	 * value already there. Any failure, including while building the request, is logged and no
	 * page loads.
	 */
	public void loadPage(String webServiceName, String outName, JSONObject parametersJSONObject)
	{
		JSONObject parameters = parametersJSONObject;
		
		try
		{
			Resources resources = _context.getResources();
			
			if(parameters == null) parameters = new JSONObject();
			
			parameters.put("dpi", _context.getResources().getDisplayMetrics().density);
			parameters.put("out", outName);
			parameters.accumulate(_PARAMS_LOCALE_COLORS, _colorToWebString(resources.getColor(R.color.l_theme_dark)));
			parameters.accumulate(_PARAMS_LOCALE_COLORS, _colorToWebString(resources.getColor(R.color.l_theme_bright)));
			parameters.accumulate(_PARAMS_LOCALE_COLORS, _colorToWebString(resources.getColor(R.color.l_theme_brightest)));
		
			HttpGet pageRequest = LocaleApplication.getConfig().getPlatform().getWebServiceGetRequest(webServiceName, parameters);
			
			loadUrl(pageRequest.getURI().toString());
		}
		catch(Exception e)
		{
			CLog.e("HybridViewHelper: Couldn't load page", e);
		}
	}
	
	public void loadUrl(String url)
	{
		_loadUrl(url, true);
	}
	
	private void _loadUrl(String url, boolean saveUrl)
	{
		if(saveUrl) _lastRequestedUrl = url;
		
		_webView.loadUrl(url, _ADDITIONAL_HEADERS);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == _modalRetryView)
		{
			// Reloads the failed address without overwriting it, so repeated retries keep
			// targeting it.
			_loadUrl(_lastRequestedUrl, false);
		}
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// Consuming every long press suppresses the WebView's own long-press handling.
		return(true);
	}

	@Override
	public void onSetDefaultPageName(String pageName, HybridWebTracker tracker)
	{
		_pageName = pageName;
	}
	
	@Override
	public void onPageHit(String pageName, HybridWebTracker tracker)
	{
		// The hit name applies only during this trackPageView call; afterwards getPageViewKey
		// falls back to the default name.
		_temporaryPageName = pageName;
		_tracker.trackPageView();
		_temporaryPageName = null;
	}

	@Override
	public void onClickHit(String clickName, String clickType, HybridWebTracker tracker)
	{
		_tracker.setEventData("click.name", clickName);
		_tracker.setEventData("click.type", clickType);
		_tracker.trackEvent("hybrid_click");
	}
	
	/**
	 * Uses the one-off hit name first, then the default name. When either exists, it is stored as
	 * event data on each call and "hybrid_pageview" is returned; otherwise the result is null.
	 */
	public String getPageViewKey()
	{
		String pageName = _temporaryPageName;
		
		if(pageName == null) pageName = _pageName;
		
		String key;
		
		if(pageName != null)
		{
			_tracker.setEventData("page.name", pageName);
			key = "hybrid_pageview";
		}
		else key = null;
		
		return(key);
	}
	
	protected void onUrlChange(String url)
	{
		// Each link opens a new activity, so going back returns to the previous page's activity.
		_context.startActivity(HybridActivity.createIntent(url, _context));
	}
	
	protected void onLoad()
	{
		_setModalState(true, false);
	}
	
	protected void onLoadComplete()
	{
		// The error view appears only when the finished page is the blank page that onError
		// loaded.
		_setModalState(false, _ERROR_PAGE.equals(_webView.getUrl()));

		_tracker.trackPageView();
	}
	
	/**
	 * saveUrl is false so that _lastRequestedUrl keeps the failed address and Retry reloads it,
	 * not the blank page.
	 */
	protected void onError()
	{
		// Load a neutral page; onLoadComplete shows the error view once it is displayed.
		_loadUrl(_ERROR_PAGE, false);
	}
	
	private void _setModalState(boolean showLoading, boolean showError)
	{
		boolean showModal = showLoading || showError;
		
		_modalView.setVisibility(showModal ? View.VISIBLE : View.GONE);

		if(showModal)
		{
			_modalLoadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
			_modalLoadingTextView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
			_modalErrorView.setVisibility(showError ? View.VISIBLE : View.GONE);
			_modalRetryView.setVisibility(showError ? View.VISIBLE : View.GONE);
		}
	}
	
	@SuppressWarnings("cast")
	private static String _colorToWebString(int color)
	{
		// Drops alpha: 0xFF336699 becomes 0x336699 and is formatted as "#336699".
		int realColor = (color & 0xFFFFFF);
		
		return(String.format("#%06X", (Integer)realColor));
	}
}
