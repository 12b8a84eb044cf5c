/*
 * Connects SearchesPreferences with GetNotificationsWebClient. updateCounts sends the stored
 * searches to the web client, and the listener callback passes the returned counts back to
 * SearchesPreferences, which saves them and notifies its observers.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetNotificationsWebClient;
import com.valrolio.core.webclients.GetNotificationsWebClientListener;
import com.valrolio.locales.applib.LocaleApplication;

import java.util.List;

public class SearchesNotificationsHelper implements GetNotificationsWebClientListener
{
	private final SearchesPreferences _searchesPreferences;
	private final GetNotificationsWebClient _notificationsWebClient;

	public SearchesNotificationsHelper(final SearchesPreferences searchesPreferences, final Context context)
	{
		_searchesPreferences = searchesPreferences;
		_notificationsWebClient = new GetNotificationsWebClient(this, context);
	}

	/**
	 * Returns true once the request has been launched, not once counts are saved; returns false
	 * when there are no matching searches or when reading or launching throws.
	 */
	public boolean updateCounts(final boolean includeHistory)
	{
		try
		{
			// Registered searches are always sent; historical ones only when includeHistory is
			// true.
			final List<SearchModel> searches = _searchesPreferences.readAllSearches(true, includeHistory);
			if (!searches.isEmpty())
			{
				_notificationsWebClient.launch(searches, LocaleApplication.getConfig().getPlatform());
				return true;
			}
		}
		catch (final Exception e)
		{
			CLog.e("SearchesNotificationsHelper: Couldn't update searches counts", e);
		}
		return false;
	}

	@Override
	public void onRetrievedNotifications(final List<SearchModel> updatedSearches, final GetNotificationsWebClient webClient)
	{
		// Returned searches go back to SearchesPreferences, which applies a count only when the
		// read date still matches.
		_searchesPreferences.updateSearchesCounts(updatedSearches);
	}

	@Override
	public void onWebClientException(final Exception exception, final WebClient<?, ?> client)
	{
		// Failures are only logged; stored counts stay unchanged and observers are not notified.
		CLog.e("SearchesNotificationsHelper: Exception while updating searches count.", exception);
	}
}
