/*
 * Keeps the total number of sale announces for the configured edition, cached in SharedPreferences
 * and refreshed from the server on demand. requestUpdate starts a GetAnnouncesCountWebClient with
 * a fixed search. The result arrives in onRetrievedAnnouncesCount, which stores the count,
 * persists it and notifies every registered Listener. Until the first successful retrieval, the
 * count comes from the stored value or, on a first run, from the configured initial count.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnouncesCountWebClient;
import com.valrolio.core.webclients.GetAnnouncesCountWebClientListener;
import com.valrolio.locales.applib.LocaleApplication;

import java.util.HashSet;
import java.util.Set;

public class AnnouncesCountPreferences implements GetAnnouncesCountWebClientListener
{

    private static final String _SHARED_PREFS_NAME = "AnnouncesCountPreferences";
    private static final String _SHARED_PREFS_KEY  = "count";

    private static AnnouncesCountPreferences _instance;

    private final SearchModel                _getAnnouncesCountSearch;
    private final GetAnnouncesCountWebClient _webClient;
    private final Context                    _context;

    private int                                _count;
    /**
     * A set, so adding the same listener twice registers it once; notification order is not
     * defined.
     */
    private final Set<Listener>                _listeners = new HashSet<Listener>();

    public interface Listener
    {
        public void onAnnounceCountChange(AnnouncesCountPreferences announceCountPrefs);
    }

    public static final AnnouncesCountPreferences instance(Context context)
    {
        if (_instance == null)
        {
            // The application context is kept so the singleton does not hold on to an Activity.
            _instance = new AnnouncesCountPreferences(context.getApplicationContext());
        }
        return _instance;
    }

    public AnnouncesCountPreferences(Context context)
    {
        _context = context;
        // The search is built once and reused for every request: the sale universe with an edition
        // criterion from the app config.
        _getAnnouncesCountSearch = new SearchModel();
        _getAnnouncesCountSearch.setUniverse(UniverseModel.saleUniverse);
        _getAnnouncesCountSearch.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));
        _webClient = new GetAnnouncesCountWebClient(this, context);
        _loadAnnouncesCount();
    }

    public int getAnnouncesCount()
    {
        return _count;
    }

    public void requestUpdate()
    {
        // Launch failures are logged and swallowed; the count and listeners stay untouched.
        try
        {
            _webClient.launch(_getAnnouncesCountSearch, LocaleApplication.getConfig().getPlatform());
        } catch (Exception e)
        {
            CLog.e("AnnouncesCountPreferences: Couldn't launch count retrieval", e);
        }
    }

    public void addListener(Listener listener)
    {
        _listeners.add(listener);
    }

    public void removeListener(Listener listener)
    {
        _listeners.remove(listener);
    }

    @Override
    public void onRetrievedAnnouncesCount(int announcesCount, GetAnnouncesCountWebClient webClient)
    {
        _count = announcesCount;
        _saveAnnouncesCount();
        _notifyListenersAboutChange();
    }

    @Override
    public void onWebClientException(Exception exception, WebClient<?, ?> webClient)
    {
        CLog.e("AnnouncesCountPreferences: Could'nt retrieve announce's count", exception);
    }

    private void _notifyListenersAboutChange()
    {
        for (Listener listener : _listeners)
        {
            listener.onAnnounceCountChange(this);
        }
    }

    private void _loadAnnouncesCount()
    {
        _count = _getPreferences().getInt(_SHARED_PREFS_KEY, LocaleApplication.getConfig().getInitialAnnouncesCount());
    }

    private void _saveAnnouncesCount()
    {
        // commit writes synchronously, and its success result is ignored.
        _getPreferences().edit().putInt(_SHARED_PREFS_KEY, _count).commit();
    }

    private SharedPreferences _getPreferences()
    {
        return _context.getSharedPreferences(_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
