/*
 * Chrome client attached to the hybrid WebView; it holds its helper and keeps every
 * WebChromeClient default.
 */
package com.valrolio.locales.applib.ui.common.browser;

import android.webkit.WebChromeClient;

public class HybridWebChromeClient extends WebChromeClient
{
	private final HybridViewHelper _helper;
	
	public HybridWebChromeClient(HybridViewHelper helper)
	{
		_helper = helper;
	}
}
