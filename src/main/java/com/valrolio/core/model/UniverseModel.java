/*
 * Fixed set of six universes, each naming raw resources for web client settings and announce sort
 * orders, plus a public site URL. Only the identifier is parceled, and the Creator maps it back to
 * the registered constant. Universes can therefore be compared with == and keep their caches
 * across Parcel round trips. Both resources are read and parsed on first use and then kept in
 * instance fields, but the two getters handle a failed parse differently.
 */
package com.valrolio.core.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.valrolio.core.R;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.parsers.SearchAnnounceOrdersParser;
import com.valrolio.core.parsers.WebClientSettingsParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UniverseModel implements Parcelable {

    public static final Parcelable.Creator<UniverseModel> CREATOR = new Parcelable.Creator<UniverseModel>() {
        @Override
        public UniverseModel[] newArray(int size) {
            return new UniverseModel[size];
        }

        // Returns the shared instance for the identifier, or null if that identifier is not
        // registered.
        @Override
        public UniverseModel createFromParcel(Parcel source) {
            String identifier = source.readString();
            return universeByIdentifierMap.get(identifier);
        }
    };

    /**
     * All six universes share the same announce orders resource; they differ in identifier,
     * settings resource and site URL.
     */
    public final static UniverseModel saleUniverse = new UniverseModel(
            "li.sale",
            R.raw.ws_universe_li_sale_settings,
            R.raw.li_announces_orders,
            "http://www.homes-listing.example");

    public final static UniverseModel gallerySaleUniverse = new UniverseModel(
            "ligallery.sale",
            R.raw.ws_universe_li_gallerysale_settings,
            R.raw.li_announces_orders,
            "http://www.homes-listing.example");

    public final static UniverseModel rentUniverse = new UniverseModel(
            "li.rent",
            R.raw.ws_universe_li_rent_settings,
            R.raw.li_announces_orders,
            "http://www.homes-listing.example");
    
        public final static UniverseModel programUniverse = new UniverseModel(
                "li.program",
                R.raw.ws_universe_li_program_settings,
                R.raw.li_announces_orders,
                "http://www.newbuild-listing.example");
    
    public final static UniverseModel luxSaleUniverse = new UniverseModel(
            "lr.sale",
            R.raw.ws_universe_lr_sale_settings,
            R.raw.li_announces_orders,
            "http://www.prestige-homes.example");
    public final static UniverseModel luxRentUniverse = new UniverseModel(
            "lr.rent",
            R.raw.ws_universe_lr_rent_settings,
            R.raw.li_announces_orders,
            "http://www.prestige-homes.example");

    /**
     * Static initializers run in textual order, so this block runs after the constants above.
     * Moving it above them would put null entries in the list and fail on getIdentifier.
     */
    public final static Map<String, UniverseModel> universeByIdentifierMap;
    static {
        Map<String, UniverseModel> modifiableUniverseByIdentifierMap = new HashMap<String, UniverseModel>();
        // A universe left out of this list unparcels as null.
        for (UniverseModel universe : Arrays.asList(saleUniverse,gallerySaleUniverse, rentUniverse, programUniverse,
                luxSaleUniverse,luxRentUniverse)) {
            modifiableUniverseByIdentifierMap.put(universe.getIdentifier(), universe);
        }
        universeByIdentifierMap = Collections.unmodifiableMap(modifiableUniverseByIdentifierMap);
    }

    private final String _identifier;

    private final int _wcSettingsResId;
    
    private final int _announceOrdersResId;

    /**
     * Filled on the first call to getWebClientSettings and reused after that.
     */
    private Map<String, WebClientSettings> _wcSettingsByNameMap;

    private SearchAnnounceOrders _announceOrders;
    
    private String _siteURL;

    public UniverseModel(String identifier, int wsSettingsResId, int announceOrdersResId, String siteURL) {
        _identifier = identifier;
        _wcSettingsResId = wsSettingsResId;
        _announceOrdersResId = announceOrdersResId;
        _siteURL=siteURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caches are not written; the receiving side gets the registered instance along with
        // that instance's caches.
        dest.writeString(_identifier);
    }

    public String getIdentifier() {
        return _identifier;
    }

    /**
     * On the first call, reads the raw resource as UTF-8, parses it and caches the result. A
     * failure is rethrown as RuntimeException with nothing cached, so the next call tries again.
     */
    public SearchAnnounceOrders getAnnounceOrders(Context context) {
        if (_announceOrders == null) {
            try {
                JSONObject announceOrdersJSON = new JSONObject(
                        FS.readStringFromRawResource(_announceOrdersResId, "UTF-8", context));
                _announceOrders = SearchAnnounceOrdersParser.parseFrom(announceOrdersJSON);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return _announceOrders;
    }
    
    @Override
    public String toString() {
        return String.format("[UniverseModel: %s]", _identifier);
    }

    public String getSiteURL() {
        return _siteURL;
    }

    /**
     * A read or parse failure is logged and an empty map is cached, so this call and every later
     * one return null without retrying. An unknown client name also returns null.
     */
    public WebClientSettings getWebClientSettings(String webClientName, Context context) {
        if (_wcSettingsByNameMap == null) {
            try {
                _wcSettingsByNameMap = WebClientSettingsParser
                        .parseFrom(new JSONObject(FS.readStringFromRawResource(_wcSettingsResId, "UTF-8", context)));
            } catch (Exception e) {
                CLog.e("UniverseModel: Cannot parse wc-settings for " + _identifier + ".", e);
                _wcSettingsByNameMap = Collections.emptyMap();
            }
        }
        return _wcSettingsByNameMap.get(webClientName);
    }

}
