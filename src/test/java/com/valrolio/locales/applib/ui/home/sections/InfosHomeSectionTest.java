/*
 * Checks the home screen's news section, which shows the edition's articles page from the test
 * server in a WebView with a loading and error modal on top. Robolectric's WebView loads nothing,
 * so each test reads the last requested URL from the shadow and fetches it over HTTP itself to
 * inspect the HTML. The tests also call the WebViewClient callbacks by hand to drive the modal
 * through its states. Each test ends by taking the activities it built through pause, stop and
 * destroy.
 */
package com.valrolio.locales.applib.ui.home.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.TestSupport;
import com.valrolio.locales.applib.ui.common.browser.HybridActivity;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfosHomeSectionTest extends TestSupport
{
	@Test
	public void newsShowTheArticlesPageOfTheEdition() throws Exception
	{
		final ActivityController<HomeActivity> home = launchHome(6);
		final WebView browser = home.get().findViewById(R.id.hybrid_browser);
		final String url = shadowOf(browser).getLastLoadedUrl();
		assertTrue(url, url.contains("/ws/get_infos_articles.php?json="));
		// getQueryParameter percent-decodes the json parameter, which must be a JSON object whose
		// edition equals the configured one.
		assertEquals(LocaleApplication.getConfig().getEditionId(), new JSONObject(Uri.parse(url).getQueryParameter("json")).getString("edition"));
		final String page = _fetch(url);
		assertTrue(page.contains("Louer à Lyon : ce qui change au 1er janvier"));
		assertFalse(page.contains("Saint-Étienne"));
		// Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case digits, so a
		// colour 0xFF1A2B3C must appear as background:#1A2B3C.
		assertTrue(page.contains(String.format("background:#%06X", home.get().getResources().getColor(R.color.l_theme_dark) & 0xFFFFFF)));
		final View modal = home.get().findViewById(R.id.hybrid_modal);
		final WebViewClient client = shadowOf(browser).getWebViewClient();
		client.onPageStarted(browser, url, null);
		assertEquals(View.VISIBLE, modal.findViewById(R.id.hybrid_modal_loading).getVisibility());
		client.onPageFinished(browser, url);
		assertEquals(View.GONE, modal.getVisibility());
		home.pause().stop().destroy();
	}

	@Test
	public void pageErrorShowsTheModalAndRetryReloads()
	{
		final ActivityController<HomeActivity> home = launchHome(6);
		final WebView browser = home.get().findViewById(R.id.hybrid_browser);
		final String url = shadowOf(browser).getLastLoadedUrl();
		final WebViewClient client = shadowOf(browser).getWebViewClient();
		client.onPageStarted(browser, url, null);
		// The URL read next may differ from the original if the client loads another page on
		// error; finishing that page must leave the error state showing rather than hide the
		// modal.
		client.onReceivedError(browser, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
		final String shown = shadowOf(browser).getLastLoadedUrl();
		client.onPageStarted(browser, shown, null);
		client.onPageFinished(browser, shown);
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.hybrid_modal_error).getVisibility());
		assertEquals(View.GONE, home.get().findViewById(R.id.hybrid_modal_loading).getVisibility());
		home.get().findViewById(R.id.hybrid_modal_error_retry).performClick();
		// Retry must load the original articles URL again, not the page shown after the error.
		assertEquals(url, shadowOf(browser).getLastLoadedUrl());
		client.onPageStarted(browser, url, null);
		client.onPageFinished(browser, url);
		assertEquals(View.GONE, home.get().findViewById(R.id.hybrid_modal).getVisibility());
		home.pause().stop().destroy();
	}

	@Test
	public void linkTappedInTheNewsOpensItsPageOnANewScreenAndBackReturns() throws Exception
	{
		final ActivityController<HomeActivity> home = launchHome(6);
		final WebView browser = home.get().findViewById(R.id.hybrid_browser);
		final Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(_fetch(shadowOf(browser).getLastLoadedUrl()));
		assertTrue(link.find());
		// True means the client handles the link itself instead of letting the WebView navigate,
		// and here it does so by starting an activity.
		assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, link.group(1)));
		final Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(HybridActivity.class.getName(), open.getComponent().getClassName());
		// Pausing and stopping home mimics it being covered by the new screen, before that screen
		// is built from the recorded intent.
		home.pause().stop();
		final ActivityController<HybridActivity> article = Robolectric.buildActivity(HybridActivity.class, open).setup();
		final String url = shadowOf((WebView) article.get().findViewById(R.id.hybrid_browser)).getLastLoadedUrl();
		assertEquals(link.group(1), url);
		assertTrue(_fetch(url).contains("<h1 style=\"font-size:1.2em\">Prix de l'immobilier : le 3e arrondissement reste stable</h1>"));
		article.get().findViewById(R.id.header_left_button).performClick();
		assertTrue(article.get().isFinishing());
		article.pause().stop().destroy();
		// Restarting home after the article screen is destroyed checks that going back lands on a
		// live home screen.
		home.restart().resume();
		assertFalse(home.get().isFinishing());
		home.pause().stop().destroy();
	}

	private static String _fetch(final String url) throws Exception
	{
		// Reads the whole body and decodes it as UTF-8; try-with-resources closes the stream even
		// when reading fails.
		try (InputStream input = new URL(url).openStream())
		{
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
