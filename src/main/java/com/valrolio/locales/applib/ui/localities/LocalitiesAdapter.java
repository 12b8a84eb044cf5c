/*
 * Feeds a list view with localities, dropping any locality whose key matches one in a banned list
 * whenever a new set arrives. Rows are inflated from locality_search_item and filled by a
 * LocalitySearchItemViewHelper taken from the row view. Set the banned list before the localities,
 * because setBannedLocalities alone does not filter the current list again.
 */
package com.valrolio.locales.applib.ui.localities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalitiesAdapter extends BaseAdapter {

	private final List<LocalityModel> _localities = new ArrayList<LocalityModel>();
	private final List<LocalityModel> _bannedLocalities = new ArrayList<LocalityModel>();
	private final Context             _context;

	public LocalitiesAdapter(Context context) {
		_context = context;
	}

	/**
	 * Rebuilds the list from scratch, keeping each incoming locality unless a banned locality has
	 * an equal key. For example, incoming A, B, C with B banned gives A, C. The cost is incoming
	 * count times banned count.
	 */
	public void setLocalities(List<LocalityModel> localities) {

		// Ensure no banned locality is present in the new locality set

		_localities.clear();

		for (LocalityModel locality : localities) {
			boolean isLocalityBanned = false;

			for (LocalityModel bannedLocality : _bannedLocalities) {
				if (bannedLocality.getKey().equals(locality.getKey())) {
					isLocalityBanned = true;
					break;
				}
			}

			if (!isLocalityBanned) _localities.add(locality);

		}

		this.notifyDataSetChanged();
	}

	/**
	 * A read-only view of the live list, so it follows later setLocalities calls. Callers that
	 * keep it must copy it, as onSaveInstanceState does.
	 */
	public List<LocalityModel> getLocalities() {
		return Collections.unmodifiableList(_localities);
	}

	/**
	 * Affects only later setLocalities calls and does not notify the list view.
	 */
	public void setBannedLocalities(List<LocalityModel> bannedLocalities) {
		_bannedLocalities.clear();
		_bannedLocalities.addAll(bannedLocalities);
	}

	//
	// BaseAdapter
	//

	@Override
	public int getCount() {
		return _localities.size();
	}

	@Override
	public LocalityModel getItem(int index) {
		return _localities.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setLocalities calls.
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {

		// Inflate view

		if (view == null) {
			// A recycled view is kept as it is, and the item helper is fetched from it and updated
			// in place.
			view = LayoutInflater.from(_context).inflate(R.layout.locality_search_item,
				null);
		}

		// Set locality to helper

		LocalitySearchItemViewHelper itemHelper = LocalitySearchItemViewHelper.getHelper(view);
		itemHelper.update(_localities.get(index));

		return view;
	}

}
