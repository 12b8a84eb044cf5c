/*
 * Drives an overlay menu layout. Its root view acts as a backdrop whose clicks mean a tap outside
 * the menu, and the ListView with id menu_list shows the titles held by a MenuAdapter. Item taps
 * and outside taps both go to one listener, which must be non-null because it is called without a
 * check.
 */
package com.valrolio.locales.applib.ui.common.overlay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.locales.applib.R;

public class OverlayMenuHelper<Item> implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    public static interface Listener<Item> {
        public void onOverlayMenuItemTap(Item item, OverlayMenuHelper<Item> helper);
        public void onOutsideOverlayMenuTap(OverlayMenuHelper<Item> helper);
    }
    
    private final View _rootView;
    private final MenuAdapter<Item> _adapter;
    private final Listener<Item> _listener;
    private final ListView _menuView;

    public OverlayMenuHelper(View rootView, Listener<Item> listener) {
        _rootView = rootView;
        _adapter = new MenuAdapter<Item>(rootView.getContext());
        _listener = listener;
        _menuView = (ListView) rootView.findViewById(R.id.menu_list);
        _rootView.setOnClickListener(this);
        _menuView.setOnItemClickListener(this);
        _menuView.setAdapter(_adapter);
    }
    
    public void addMenuItem(String title, Item item) {
        _adapter.addMenuItem(new OverlayMenuItem<Item>(title, item));
    }
    
    public boolean isDisplayed() {
        return _rootView.getVisibility() == View.VISIBLE;
    }
    
    public void setDisplayed(boolean displayed) {
        // Hiding uses GONE so the overlay takes no layout space, and showing it scrolls the list
        // back to the first row.
        _rootView.setVisibility(displayed ? View.VISIBLE : View.GONE);
        if (displayed) {
            _menuView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        _listener.onOutsideOverlayMenuTap(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
        // The adapter entry at the tapped position is unwrapped, so the listener gets the caller's
        // item and not its wrapper.
        _listener.onOverlayMenuItemTap(_adapter.getItem(position).getItem(), this);
    }
}
