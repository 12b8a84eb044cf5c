/*
 * Renders one sort row as a TextView in either a selected or an unselected style. getHelper caches
 * one helper per row view in a view tag, so a recycled row reuses its helper instead of building a
 * new one.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.locales.applib.R;

public class ResultsSortsItemViewHelper {

    private final TextView _rootView;

    public static ResultsSortsItemViewHelper getHelper(View rootView) {
        // The tag is keyed by R.id.sort_root. The first call on a view creates and stores the
        // helper, and later calls return that same instance.
        ResultsSortsItemViewHelper helper = (ResultsSortsItemViewHelper) rootView.getTag(R.id.sort_root);
        if (helper == null) {
            helper = new ResultsSortsItemViewHelper(rootView);
            rootView.setTag(R.id.sort_root, helper);
        }
        return helper;
    }

    public ResultsSortsItemViewHelper(View rootView) {
        super();
        // The row view must be a TextView, or this cast throws.
        _rootView = (TextView) rootView;
    }

    public void updateSelected(ResultsSortsItem item, SearchOrderDirectionModel currentDirection) {
        int leftDrawableResId = item.getIconResId();
        // The selected row adds a right-hand arrow matching the current direction. Its text comes
        // from the direction, and it is drawn at 16 instead of the unselected 14.
        int rightDrawableResId = (currentDirection.isOrderAscending() ? R.drawable.c_sorts_ascending_white_icn24 : R.drawable.c_sorts_descending_white_icn24);
        _rootView.setCompoundDrawablesWithIntrinsicBounds(leftDrawableResId, 0, rightDrawableResId, 0);
        _rootView.setText(currentDirection.getShortTitle());
        _rootView.setTextSize(16.0f);
    }

    public void updateUnselected(ResultsSortsItem item) {
        _rootView.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
        _rootView.setText(item.getOrder().getShortTitle());
        _rootView.setTextSize(14.0f);
    }

}
