package com.valrolio.locales.applib.ui.agencies.lists;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;

/**
 * Attaches an AgenciesListAdapter to the list and reports row clicks to its listener.
 */
public class AgenciesListViewHelper implements AdapterView.OnItemClickListener
{
	/**
	 * Interface par laquelle sont exprimées les intéractions de l'utilisateur
	 * avec la liste des agences.
	 * 
	 */
	public interface OnUserEventListener
	{
		void onAgencyClick(AgencyModel model, int index,
				AgenciesListViewHelper helper);

		void onMoreAgenciesClick(AgenciesListViewHelper helper);
	}

	/** L'adapter */
	protected final AgenciesListAdapter _adapter;

	/** La ListView */
	protected final ListView _listView;

	/** Le listener des actions de l'utilisateur sur la liste des agences. */
	protected OnUserEventListener _onUserEventListener;

	/**
	 * Constructeur
	 * 
	 * @param listView
	 * @param holder
	 */
	public AgenciesListViewHelper(ListView listView, AgenciesHolder holder)
	{
		_adapter = new AgenciesListAdapter(holder, listView.getContext());
		_listView = listView;
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
	}

	/**
	 * The adapter reads the holder on every call, so call this after any change to the holder for
	 * the list to redraw.
	 */
	public void refresh()
	{
		_adapter.notifyDataSetChanged();
	}

	public void setOnUserEventListener(OnUserEventListener listener)
	{
		_onUserEventListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id)
	{
		// Clicks are dropped while no listener is set. The index passed along comes from
		// getAgencyIndex, not the raw list position.
		if (_onUserEventListener != null)
		{
			if (_adapter.isAgencyAtPosition(position))
			{
				_onUserEventListener.onAgencyClick(
						_adapter.getAgency(position),
						_adapter.getAgencyIndex(position), this);
			}
			else
			{
				_onUserEventListener.onMoreAgenciesClick(this);
			}
		}
	}
}
