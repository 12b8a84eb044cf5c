/*
 * List adapter for the sort choices of the results page. It holds its own copy of the sort items
 * and the current order direction. setCurrentDirection finds the row whose order identifier
 * matches the direction and caches that index. getView then draws that row as selected through
 * ResultsSortsItemViewHelper and every other row as unselected. The index is computed against the
 * items present at that moment, so setOrders must come before setCurrentDirection.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.List;

public class ResultsSortsAdapter extends BaseAdapter
{
    private final Context _context;
    private int _currentDirectionPosition;
    private SearchOrderDirectionModel _currentDirection;
    private final List<ResultsSortsItem> _sorts;

    public ResultsSortsAdapter(Context context)
    {
        _context = context;
        _sorts = new ArrayList<ResultsSortsItem>();
    }

    /**
     * Copies the items so that later changes to the caller's list do not reach the adapter. The
     * cached current index is not recomputed here.
     */
    public void setOrders(List<ResultsSortsItem> orders)
    {
        _sorts.clear();

        for( ResultsSortsItem order : orders )
        {
            _sorts.add(order);
        }

        notifyDataSetChanged();
    }

    public SearchOrderDirectionModel getCurrentDirection()
    {
        return _currentDirection;
    }

    public void setCurrentDirection(SearchOrderDirectionModel direction)
    {
        _currentDirection = direction;
        // -1 means no row is selected. This is the result for a null direction or for a direction
        // whose order identifier matches no item.
        _currentDirectionPosition = -1;

        if( _currentDirection != null )
        {
            for( int sortItemIndex = 0; sortItemIndex < _sorts.size(); ++sortItemIndex )
            {
                ResultsSortsItem sortItem = _sorts.get(sortItemIndex);

                // The first match wins. With items [date, price] and a direction on price, the
                // index becomes 1.
                if( sortItem.getOrder().getIdentifier().equals(direction.getOrderIdentifier()) )
                {
                    _currentDirectionPosition = sortItemIndex;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getCurrentDirectionIndex()
    {
        return _currentDirectionPosition;
    }

    @Override
    public int getCount()
    {
        return _sorts.size();
    }

    @Override
    public ResultsSortsItem getItem(int position)
    {
        return _sorts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ResultsSortsItem item = _sorts.get(position);

        // Si on n'a pas de vue convertie, on en construit une nouvelle.
        if( view == null )
        {
            // A new row is inflated only when there is no recycled view; recycled rows are
            // re-filled below.
            view = View.inflate(_context, R.layout.announce_results_sorts_item, null);
        }

        // Every row goes through one of the two helper calls, so a recycled view never keeps a
        // stale selected look.
        if( _currentDirection != null && _currentDirectionPosition == position )
        {
            ResultsSortsItemViewHelper.getHelper(view).updateSelected(item, _currentDirection);
        }
        else
        {
            ResultsSortsItemViewHelper.getHelper(view).updateUnselected(item);
        }

        return view;
    }
}
