/*
 * Holds the title TextView of one menu row and caches itself on that row, so the view lookup runs
 * once per row.
 */
package com.valrolio.locales.applib.ui.common.overlay;

import android.view.View;
import android.widget.TextView;

import com.valrolio.locales.applib.R;

public class OverlayMenuItemHelper {

    public static OverlayMenuItemHelper getHelperForView(View rootView) {
        // The helper is stored as a tag keyed by R.id.menuitem_root. The first call on a view
        // creates and attaches it, and later calls reuse it.
        OverlayMenuItemHelper helper = (OverlayMenuItemHelper) rootView.getTag(R.id.menuitem_root);
        if (helper == null) {
            helper = new OverlayMenuItemHelper(rootView);
            rootView.setTag(R.id.menuitem_root, helper);
        }
        return helper;
    }

    private final TextView _titleView;

    public OverlayMenuItemHelper(View rootView) {
        _titleView = (TextView) rootView.findViewById(R.id.menuitem_title);
    }

    public void updateWithTitle(String title) {
        _titleView.setText(title);
    }

}
