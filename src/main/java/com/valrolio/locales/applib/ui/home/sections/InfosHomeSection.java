/*
 * Shows info articles in a web view through HybridViewHelper, loading get_infos_articles with
 * parameters taken from a search limited to the configured edition. The page loads at creation
 * and, when the section becomes visible again, only once a 30 minute cooldown since the last
 * successful load has passed.
 */
package com.valrolio.locales.applib.ui.home.sections;

import android.os.Bundle;
import android.webkit.WebView;

import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.criterias.EditionIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.LocaleApplication;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.browser.HybridViewHelper;
import com.valrolio.locales.applib.ui.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InfosHomeSection extends BaseHomeSection {

    /**
     * 1800000 ms = 30 × 60 × 1000.
     */
    private static final long _RELOAD_COOLDOWN = 1800000; // 30 minutes
    private static final String _RENDER_NAME = "andphone_locale";

    private HybridViewHelper _hybridHelper;
    /**
     * Stays 0 until the first successful load, so a failed first load is retried on the next
     * onVisible.
     */
    private long _expirationTime;

    public InfosHomeSection(HomeActivity activity) {
        super(activity);
    }

    /**
     * Standard initialization callback.
     */
    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        setContentView(R.layout.hybrid_part);
        _hybridHelper = new HybridViewHelper(getTracker(), (WebView) findViewById(R.id.hybrid_browser), findViewById(R.id.hybrid_modal));
        _reload();
    }


    @Override
    public String getPageViewKey() {
        return _hybridHelper.getPageViewKey();
    }

    /**
     * Called when this section is made visible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        long currentTime = System.currentTimeMillis();
        // Example: loaded at time t, the page is not reloaded when shown at t+10 min, but is
        // reloaded at t+31 min.
        if (currentTime > _expirationTime) {
            _reload();
        }
    }

    private void _reload() {
        try {
            SearchModel articlesSearch = new SearchModel();
            articlesSearch.setCriteria("edition", new EditionIdCriteriaModel(LocaleApplication.getConfig().getEditionId()));
            JSONObject parameters = new JSONObject();
            articlesSearch.fillParametersJSON(parameters);
            _hybridHelper.loadPage("get_infos_articles", _RENDER_NAME, parameters);
            // Set only after loadPage runs without a JSONException; on failure the previous
            // expiration is kept.
            _expirationTime = System.currentTimeMillis() + _RELOAD_COOLDOWN;
        } catch (JSONException e) {
            CLog.e("InfosHomeSection" + ": Could not set articles request parameters.", e);
        }
    }
}
