/*
 * Builds the list of sort choices for a results screen and turns taps on that list into a new sort
 * direction. setUniverseAndCurrentDirection fills the adapter with the orders the universe offers,
 * along with the current direction. The adapter then holds that direction as the only sort state.
 * onItemClick reads the direction, replaces it and notifies the listener, and the getters read it
 * back for the caller. A click dereferences the adapter's current direction, so a direction must
 * be set before the list is tapped.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.SearchAnnounceOrders;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.model.searches.SearchOrderModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.List;

public class ResultsSortsHelper implements AdapterView.OnItemClickListener {

    private final Context _context;
    private final Listener _listener;
    private final ListView _sortsView;
    private final ResultsSortsAdapter _sortsAdapter;

    public ResultsSortsHelper(View rootView, Listener listener) {
        super();
        _context = rootView.getContext();
        _listener = listener;

        // The cast needs the sorts_menu view in the root layout to be a ListView.
        _sortsView = (ListView) rootView.findViewById(R.id.sorts_menu);

        _sortsAdapter = new ResultsSortsAdapter(_context);
        _sortsView.setAdapter(_sortsAdapter);

        _sortsView.setOnItemClickListener(this);
    }

    public void setUniverseAndCurrentDirection(UniverseModel universe, SearchOrderDirectionModel direction) {
        SearchAnnounceOrders announceOrders = universe.getAnnounceOrders(_context);
        List<ResultsSortsItem> sortItemList = new ArrayList<ResultsSortsItem>();
        // Rows always appear as date, area, then price, whatever order the map uses. Date starts
        // descending, while area and price start ascending. An identifier the universe does not
        // offer adds no row.
        _addOrderIfAvailable(sortItemList, announceOrders.getOrderByIdentifierMap().get("date"), false, R.drawable.c_sorts_date_white_icn32);
        _addOrderIfAvailable(sortItemList, announceOrders.getOrderByIdentifierMap().get("area"), true,  R.drawable.c_sorts_surface_white_icn32);
        _addOrderIfAvailable(sortItemList, announceOrders.getOrderByIdentifierMap().get("price"), true, R.drawable.c_sorts_price_white_icn32);
        _sortsAdapter.setOrders(sortItemList);
        _sortsAdapter.setCurrentDirection(direction);
    }

    public SearchOrderDirectionModel getCurrentDirection() {
        return _sortsAdapter.getCurrentDirection();
    }

    public int getOrderIndex() {
        return _sortsAdapter.getCurrentDirectionIndex();
    }

    //region AdapterView.OnItemClickListener

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        // Tapping the active order flips it: price ascending, tapped again, becomes price
        // descending. Tapping another order starts it in that row's default direction: from price
        // ascending, tapping date gives date descending.
        SearchOrderDirectionModel currentDirection = _sortsAdapter.getCurrentDirection();
        ResultsSortsItem item = _sortsAdapter.getItem(position);

        if (currentDirection.getOrderIdentifier().equals(item.getOrder().getIdentifier())) {
            _sortsAdapter.setCurrentDirection(item.getOrder().getDirection(!currentDirection.isOrderAscending()));
        } else {
            _sortsAdapter.setCurrentDirection(item.getOrder().getDirection(item.isAscendingByDefault()));
        }

        // Each tap changes the direction, so the listener is called on every click.
        _listener.onResultsSortChange(this);
    }

    //endregion

    //region Helpers

    private static void _addOrderIfAvailable(List<ResultsSortsItem> sortItemList, SearchOrderModel order, boolean ascendingByDefault, int iconResId) {
        if (order != null) {
            sortItemList.add(new ResultsSortsItem(order, ascendingByDefault, iconResId));
        }
    }

    //endregion

    //region Listener

    public interface Listener {
        void onResultsSortChange(ResultsSortsHelper helper);
    }

    //endregion

}
