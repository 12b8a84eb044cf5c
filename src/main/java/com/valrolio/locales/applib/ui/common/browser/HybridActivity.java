/*
 * Page that shows one URL in a hybrid web view inside the shared page layout. createIntent stores
 * the URL as an extra, and onCreate reads it back and hands loading and page naming to
 * HybridViewHelper.
 */
package com.valrolio.locales.applib.ui.common.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;

public class HybridActivity extends AppActivity
{
	private static final String _EXTRA_URL = "url";
	
	private HybridViewHelper _hybridHelper;
	
	public static Intent createIntent(String url, Context context)
	{
		return(new Intent(context, HybridActivity.class).putExtra(_EXTRA_URL, url));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setAdvancedContentView(R.layout.hybrid_part);
		
		// This is null if the extra is missing.
		String url = getIntent().getStringExtra(_EXTRA_URL);
		
		_hybridHelper = new HybridViewHelper(getTracker(), (WebView)findViewById(R.id.hybrid_browser), findViewById(R.id.hybrid_modal));
		_hybridHelper.loadUrl(url);
	}
	
	@Override
	public String getPageViewKey()
	{
		// Delegates so that the key follows the page name reported by the web content.
		return(_hybridHelper.getPageViewKey());
	}
}
