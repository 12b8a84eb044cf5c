/*
 * Reads the sort orders available to announce searches from a JSON object keyed by order
 * identifier. parseFrom walks each key, parseOrderFrom builds an order from its title and two
 * direction objects, and parseDirectionFrom builds each direction. A level missing a required part
 * yields null and is dropped, so the resulting map holds only orders with both directions.
 */
package com.valrolio.core.parsers;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class SearchAnnounceOrdersParser {

    /**
     * A direction without "wsIdentifier" gives null. The title value is passed as the fallback
     * when "shortTitle" is read.
     */
    public static SearchOrderDirectionModel parseDirectionFrom(String directionIdentifier, String orderIdentifier, boolean orderIsAscending, JSONObject directionJSON) {
        if (directionJSON != null) {
            String wsIdentifier = J.optFString(directionJSON, "wsIdentifier");
            String title = J.optFString(directionJSON, "title");
            String shortTitle = J.optFString(directionJSON, "shortTitle", title);

            if (wsIdentifier != null)
                return (new SearchOrderDirectionModel(directionIdentifier, orderIdentifier, title, shortTitle, orderIsAscending, wsIdentifier));
        }

        return (null);
    }

    public static SearchOrderModel parseOrderFrom(String orderIdentifier, JSONObject orderJSON) {
        if (orderJSON != null) {
            String title = J.optFString(orderJSON, "title");
            String shortTitle = J.optFString(orderJSON, "shortTitle", title);
            // Direction identifiers are the order identifier plus a suffix, for example order
            // "price" gives "priceAsc" and "priceDesc".
            SearchOrderDirectionModel ascendingDirection = parseDirectionFrom(orderIdentifier + "Asc", orderIdentifier, true, orderJSON.optJSONObject("ascendingDirection"));
            SearchOrderDirectionModel descendingDirection = parseDirectionFrom(orderIdentifier + "Desc", orderIdentifier, false, orderJSON.optJSONObject("descendingDirection"));

            // An order with only one parsable direction is discarded entirely.
            if (ascendingDirection != null && descendingDirection != null)
                return (new SearchOrderModel(orderIdentifier, title, shortTitle, ascendingDirection, descendingDirection));
        }

        return (null);
    }

    /**
     * Returns null only for null input; an object whose keys all fail to parse still yields a
     * SearchAnnounceOrders built on an empty map.
     */
    public static SearchAnnounceOrders parseFrom(JSONObject ordersJSON) {
        SearchAnnounceOrders orders = null;

        if (ordersJSON != null) {
            Iterator<String> identifierIterator = ordersJSON.keys();
            Map<String, SearchOrderModel> orderByIdentifierMap = new HashMap<String, SearchOrderModel>();

            while (identifierIterator.hasNext()) {
                String identifier = identifierIterator.next();
                SearchOrderModel searchOrder = parseOrderFrom(identifier, ordersJSON.optJSONObject(identifier));

                if (searchOrder != null)
                    orderByIdentifierMap.put(identifier, searchOrder);
            }

            orders = new SearchAnnounceOrders(orderByIdentifierMap);

        }

        return (orders);
    }
}
