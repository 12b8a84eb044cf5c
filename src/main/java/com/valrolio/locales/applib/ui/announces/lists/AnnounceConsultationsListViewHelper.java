/*
 * Connects a ListView to a consultation adapter and turns gestures into listener calls. A tap
 * reports the consultation and its position. A long press stores the pressed consultation in
 * _targetedConsultation and opens a confirm dialog whose two buttons both call back into onClick.
 * Only the positive button forwards a delete confirmation with the stored consultation; the helper
 * removes nothing itself, so the list changes only when a new one is pushed through
 * setConsultations.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.model.AnnounceConsultationModel;

import java.util.List;

public class AnnounceConsultationsListViewHelper implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {

	private final Context _context;
	private final AnnounceConsultationsListAdapter _adapter;

	private final ListView _listView;

	/**
	 * Set on each long press and read when a dialog button is pressed; a later long press
	 * overwrites it.
	 */
	private AnnounceConsultationModel _targetedConsultation;

	private OnUserEventListener _onUserEventListener;

	//
	// Init
	//

	public AnnounceConsultationsListViewHelper(final ListView listView) {
		_adapter = new AnnounceConsultationsListAdapter(listView.getContext());
		_context = listView.getContext();
		_listView = listView;
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
		_listView.setOnItemLongClickListener(this);
	}

	public void setConsultations(List<AnnounceConsultationModel> consultations) {
		_adapter.setConsultations(consultations);
	}

	//
	// Accessors
	//

	public void setOnUserEventListener(final OnUserEventListener listener) {
		_onUserEventListener = listener;
	}

	//
	// State
	//

	public boolean isEmpty() {
		// Follows BaseAdapter.isEmpty, which is true when getCount is zero.
		return _adapter.isEmpty();
	}

	//
	// OnItemClickListener
	//

	@Override
	public void onItemClick(final AdapterView<?> parentView, final View view, final int position, final long id) {
		if(_onUserEventListener != null) _onUserEventListener.onConsultationClick(_adapter.getItem(position), position, this);
	}

	//
	// OnItemLongClickListener
	//

	@Override
	public boolean onItemLongClick(final AdapterView<?> parentView, final View view, final int position, final long id) {
		_targetedConsultation = _adapter.getItem(position);
		new AlertDialog.Builder(_context).setTitle(R.string.locale_app_name)
		                                 .setMessage(R.string.favorites_announces_delete_question)
		                                 .setPositiveButton(R.string.favorites_announces_delete_confirm, this)
		                                 .setNegativeButton(R.string.favorites_announces_delete_cancel, this)
										 .show();
		// Returning true marks the long press as consumed.
		return true;
	}

	//
	// OnClickListener
	//

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The negative button does nothing, and a confirm made while no listener is set is
		// ignored.
		if(_onUserEventListener != null) if(which == DialogInterface.BUTTON_POSITIVE) _onUserEventListener.onConsultationDeleteConfirm(_targetedConsultation, this);
	}

	//
	// OnUserEventListener
	//

	public static interface OnUserEventListener {
		void onConsultationClick(AnnounceConsultationModel consultation, int index, AnnounceConsultationsListViewHelper viewHelper);
		void onConsultationDeleteConfirm(AnnounceConsultationModel consultation, AnnounceConsultationsListViewHelper viewHelper);
	}

}
