/*
 * Feeds a ListView with the agencies loaded in an AgenciesHolder, and adds one trailing "more
 * agencies" row while the holder has fewer agencies than its total. Rows before _holder.size() are
 * agencies bound through AgencyListItemHelper. The trailing row is a plain inflated layout whose
 * item is a marker object. Two view types stop the ListView from recycling an agency row as the
 * more row, or the other way round.
 */
package com.valrolio.locales.applib.ui.agencies.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;

public class AgenciesListAdapter extends BaseAdapter
{
	/** Un objet représentant l'item "Voir + d'agences" */
	private static final Object _MORE_ITEM = "MoreAgencies";

	/** Le support de création */
	private final Context _context;

	/** Le model */
	private final AgenciesHolder _holder;

	/**
	 * Constructeur
	 * 
	 * @param holder
	 * @param context
	 */
	public AgenciesListAdapter(AgenciesHolder holder, Context context)
	{
		_context = context;
		_holder = holder;
	}
	
	/**
	 * Positions map one-to-one onto holder indexes, because getAgencyIndex returns the position
	 * unchanged.
	 */
	public AgencyModel getAgency(int position)
	{
		return _holder.getAgency(getAgencyIndex(position));
	}
	
	public boolean isAgencyAtPosition(int position)
	{
		return position < _holder.size();
	}
	
	public int getAgencyIndex(int position)
	{
		return position;
	}
	
	@Override
	public int getCount()
	{
		// Example: 20 loaded agencies out of a total of 35 give 21 rows, with position 20 as the
		// more row. With 35 of 35, the count is 35 and there is no more row.
		final boolean hasMoreAgencies = _holder.size() < _holder.getTotal();
		return _holder.size() + (hasMoreAgencies ? 1 : 0);
	}

	@Override
	public Object getItem(int position)
	{
		return isAgencyAtPosition(position) ? getAgency(position) : _MORE_ITEM;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private static final int _VIEWTYPE_AGENCY = 0;
	private static final int _VIEWTYPE_MORE_AGENCIES = 1;
	private static final int _VIEWTYPE_MAX = 2;

	@Override
	public int getItemViewType(int position)
	{
		return isAgencyAtPosition(position) ? _VIEWTYPE_AGENCY 
				: _VIEWTYPE_MORE_AGENCIES;
	}

	@Override
	public int getViewTypeCount()
	{
		return _VIEWTYPE_MAX;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent)
	{
		if (isAgencyAtPosition(position))
		{
			if (itemView == null)
			{
				itemView = View.inflate(_context, R.layout.agency_listitem,
						null);
			}
			final AgencyListItemHelper helper = AgencyListItemHelper
					.getHelper(itemView);
			// Uses the position directly as the holder index, which matches what getAgencyIndex
			// returns.
			helper.updateWithAgency(_holder.getAgency(position));
		}
		else
		{
			if (itemView == null)
			{
				itemView = View.inflate(_context,
						R.layout.agencies_more_listitem, null);
			}
		}
		return itemView;
	}
}
