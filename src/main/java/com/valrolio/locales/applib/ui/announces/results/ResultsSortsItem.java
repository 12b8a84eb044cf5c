/*
 * Pairs a sort order with the direction it takes when first selected and the icon shown on its
 * row. Fields are final, so an item never changes after construction.
 */
package com.valrolio.locales.applib.ui.announces.results;

import com.valrolio.core.model.searches.SearchOrderModel;

public class ResultsSortsItem {

    private final SearchOrderModel _order;
    /**
     * Used only when switching to this order from another one. Tapping the already active order
     * toggles the direction instead.
     */
    private final boolean _ascendingByDefault;
    private final int _iconResId;

    public ResultsSortsItem(SearchOrderModel order, boolean ascendingByDefault, int iconResId) {
        super();
        _order = order;
        _ascendingByDefault = ascendingByDefault;
        _iconResId = iconResId;
    }

    public SearchOrderModel getOrder() {
        return _order;
    }

    public boolean isAscendingByDefault() {
        return _ascendingByDefault;
    }

    public int getIconResId() {
        return _iconResId;
    }

}
