/*
 * Keeps the available search orders by identifier and resolves an identifier plus a direction flag
 * to the matching SearchOrderDirectionModel.
 */
package com.valrolio.core.model.announces;

import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;

import java.util.Collections;
import java.util.Map;

public final class SearchAnnounceOrders
{
	/**
	 * Can be passed as orderIdentifier to findOrderDirection, as can the other two constants.
	 */
	public final static String StandardPriceOrder = "price";
	public final static String StandardDateOrder = "date";		// Identifie l'ordre standard en fonction de la date des annonces.
	public final static String StandardAreaOrder = "area";	// Classement en fonction de la superficie des annonces.
	
	private final Map<String, SearchOrderModel> _orderByIdentifierMap;

	public SearchAnnounceOrders(final Map<String, SearchOrderModel> orderByIdentifierMap)
	{
		_orderByIdentifierMap = Collections.unmodifiableMap(orderByIdentifierMap);
	}

	public Map<String, SearchOrderModel> getOrderByIdentifierMap()
	{
		return _orderByIdentifierMap;
	}

	/**
	 * Returns null when no order has that identifier; otherwise the order picks its ascending or
	 * descending direction from the flag.
	 */
	public SearchOrderDirectionModel findOrderDirection(final String orderIdentifier, final boolean orderIsAscending)
	{
		final SearchOrderModel order = _orderByIdentifierMap.get(orderIdentifier);

		return (order != null) ? order.getDirection(orderIsAscending) : null;
	}
}
