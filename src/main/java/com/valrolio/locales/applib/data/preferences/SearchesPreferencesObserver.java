/*
 * Callback that SearchesPreferences calls on each registered observer after applying server
 * counts.
 */
package com.valrolio.locales.applib.data.preferences;

public interface SearchesPreferencesObserver
{
	public void onUpdatedSearchesCounts();
}
