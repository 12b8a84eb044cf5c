/*
 * Extends the agencies list helper so that a long press on a row opens a dialog asking whether to
 * delete that favorite, and reports a confirmed choice to the listener. The long-pressed agency is
 * kept in _targetedAgency between the press and the dialog button. The helper itself serves as
 * both the long-click listener and the dialog-button listener. The listener must be set through
 * this class's overload, which fills both the base field and _onAdvancedUserEventListener.
 */
package com.valrolio.locales.applib.ui.agencies.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.holders.AgenciesHolder;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.R;

public class FavoritesAgenciesListViewHelper extends AgenciesListViewHelper
		implements AdapterView.OnItemLongClickListener,
		DialogInterface.OnClickListener
{
	/**
	 * Interface par laquelle sont exprimées les intéractions de l'utilisateur
	 * avec la liste des agences favorites.
	 * 
	 */
	public interface OnUserEventListener extends
			AgenciesListViewHelper.OnUserEventListener
	{
		/**
		 * Receives the agency that was long-pressed when the dialog opened.
		 */
		void onConsultationDeleteConfirm(AgencyModel model,
				FavoritesAgenciesListViewHelper helper);
	}

	/** Le listener des actions de l'utilisateur sur la liste des agences. */
	protected OnUserEventListener _onAdvancedUserEventListener;

	/** Le contexte */
	private final Context _context;

	/** Le résultat en cours de traitement */
	private AgencyModel _targetedAgency;

	/**
	 * Constructeur
	 * 
	 * @param listView
	 * @param holder
	 */
	public FavoritesAgenciesListViewHelper(ListView listView,
			AgenciesHolder holder)
	{
		super(listView, holder);

		_context = listView.getContext();
		// Added on top of the item click listener that the base constructor registered.
		_listView.setOnItemLongClickListener(this);
	}

	public void setOnUserEventListener(
			FavoritesAgenciesListViewHelper.OnUserEventListener listener)
	{
		super.setOnUserEventListener(listener);
		_onAdvancedUserEventListener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parentView, View view,
			int position, long id)
	{
		// The dialog opens only when the base listener is set. Each long press overwrites
		// _targetedAgency, so the latest press decides which agency is reported.
		if (_onUserEventListener != null)
		{
			_targetedAgency = _adapter.getAgency(position);
			new AlertDialog.Builder(_context)
					.setTitle(R.string.locale_app_name)
					.setMessage(R.string.favorites_agencies_delete_question)
					.setPositiveButton(R.string.favorites_agencies_delete_confirm,
							this)
					.setNegativeButton(R.string.favorites_agencies_delete_cancel,
							this).show();
		}
		// Returning true consumes the long press, so the ListView does not also deliver an item
		// click for it.
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (_onAdvancedUserEventListener != null)
		{
			// The negative button only closes the dialog, and nothing is reported.
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				_onAdvancedUserEventListener.onConsultationDeleteConfirm(_targetedAgency,
						this);
			}
		}
	}
}
