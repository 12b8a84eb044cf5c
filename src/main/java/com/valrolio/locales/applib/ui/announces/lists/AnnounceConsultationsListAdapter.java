/*
 * Lists announce consultations held in the adapter's own copy of the list last given to
 * setConsultations, one item per consultation, with each position used as both list index and id.
 * A view is inflated from the favorites list item layout only when none is recycled, and is then
 * bound through the helper cached on it.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.model.AnnounceConsultationModel;

import java.util.ArrayList;
import java.util.List;

public class AnnounceConsultationsListAdapter extends BaseAdapter {

	private final Context _context;
	/**
	 * Owned by the adapter; setConsultations replaces its content.
	 */
	private final List<AnnounceConsultationModel> _consultations = new ArrayList<AnnounceConsultationModel>();

	//
	// Init
	//

	public AnnounceConsultationsListAdapter(final Context context) {
		_context = context;
	}

	//
	// Update
	//

	public void setConsultations(List<AnnounceConsultationModel> consultations) {
		// Copying means later edits to the caller's list do not reach the adapter until
		// setConsultations is called again; a null list makes addAll throw NullPointerException.
		_consultations.clear();
		_consultations.addAll(consultations);
		// Asks the attached list to redraw with the new content.
		notifyDataSetChanged();
	}

	//
	// BaseAdapter
	//

	@Override
	public int getCount() {
		return _consultations.size();
	}

	@Override
	public AnnounceConsultationModel getItem(final int position) {
		return _consultations.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = convertView == null ?
		                   View.inflate(_context, R.layout.announce_fav_listitem, null) :
						   convertView;
		// For a recycled view getHelper returns the cached helper, so only the data is rebound.
		AnnounceConsultationListItemHelper.getHelper(view).updateWithConsultation(_consultations.get(position));
		return view;
	}

}
