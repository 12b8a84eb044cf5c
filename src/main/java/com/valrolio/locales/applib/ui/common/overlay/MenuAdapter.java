/*
 * Supplies the rows of an overlay menu list: items are appended with addMenuItem, which tells the
 * attached list to refresh, and getView inflates or reuses a row and sets its title from the item
 * at that position through OverlayMenuItemHelper.
 */
package com.valrolio.locales.applib.ui.common.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an overlay menu, one {@code R.layout.menu_listitem} per item.
 */
public class MenuAdapter<Item> extends BaseAdapter
{
	private final LayoutInflater _inflater;
	/**
	 * Insertion order is row order, and the position also serves as the item id.
	 */
	private final List<OverlayMenuItem<Item>> _items = new ArrayList<OverlayMenuItem<Item>>();

	public MenuAdapter(final Context context)
	{
		_inflater = LayoutInflater.from(context);
	}

	public void addMenuItem(final OverlayMenuItem<Item> item)
	{
		_items.add(item);
		// Without this, an attached list keeps its old count and rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return _items.size();
	}

	@Override
	public OverlayMenuItem<Item> getItem(final int position)
	{
		return _items.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		View view = convertView;
		// A recycled row still gets its title set below, since it shows an earlier item's title.
		if (view == null)
		{
			// Passing false uses the parent only for layout params, because the list view attaches
			// the row itself.
			view = _inflater.inflate(R.layout.menu_listitem, parent, false);
		}
		OverlayMenuItemHelper.getHelperForView(view).updateWithTitle(getItem(position).getTitle());
		return view;
	}
}
