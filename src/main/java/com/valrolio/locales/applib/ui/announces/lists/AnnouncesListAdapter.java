/*
 * Lists the announces loaded in an AnnouncesHolder and, while the holder holds fewer than its
 * total, appends a single "more announces" row after them. Positions below the holder's size are
 * announce rows, and the position equal to the size is the extra row. Two view types keep the list
 * from offering an announce row's view to the extra row or the reverse. getAnnounceIndex passes
 * the position through unchanged as the holder index.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;

public class AnnouncesListAdapter extends BaseAdapter {

	private static final int _VIEWTYPE_ANNOUNCE = 0;
	private static final int _VIEWTYPE_MORE_ANNOUNCES = 1;
	private static final int _VIEWTYPE_MAX = 2;
	/**
	 * Sentinel returned by getItem for the extra row, which has no announce behind it.
	 */
	private static final Object _MORE_ITEM = "MoreAnnounces";

	private final Context _context;
	private final AnnouncesHolder _holder;

	//
	// Init
	//

	public AnnouncesListAdapter(AnnouncesHolder holder, Context context) {
		_context = context;
		_holder = holder;
	}

	public AnnounceModel getAnnounce(int position) {
		return _holder.getAnnounce(getAnnounceIndex(position));
	}

	//
	// Helpers
	//

	public boolean isAnnounceAtPosition(int position) {
		return position < _holder.size();
	}

	public int getAnnounceIndex(int position) {
		return position;
	}

	//
	// BaseAdapter
	//

	@Override
	public int getCount() {
		// E.g. size 20 with total 57 gives 21 rows, position 20 being the extra row; size 57 with
		// total 57 gives 57 rows and no extra row.
		boolean hasMoreAnnounces = _holder.size() < _holder.getTotal();
		return _holder.size() + (!hasMoreAnnounces ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		return isAnnounceAtPosition(position) ? getAnnounce(position) : _MORE_ITEM;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Because recycled views are handed back per type, getView's branches only receive a
		// convertView inflated from their own layout.
		return isAnnounceAtPosition(position) ? _VIEWTYPE_ANNOUNCE : _VIEWTYPE_MORE_ANNOUNCES;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both type values, 0 and 1, returned above.
		return _VIEWTYPE_MAX;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isAnnounceAtPosition(position)) {
			if(convertView == null) convertView = View.inflate(_context, R.layout.announce_listitem, null);
			AnnounceListItemHelper.getHelper(convertView).updateWithAnnounce(_holder.getAnnounce(position));
		} else {
			// The extra row has no data to bind, so a recycled view is returned as is.
			if(convertView == null) convertView = View.inflate(_context, R.layout.announces_more_listitem, null);
		}
		return convertView;
	}

}
