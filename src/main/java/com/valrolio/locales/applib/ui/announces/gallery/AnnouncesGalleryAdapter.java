/*
 * Feeds the announces of an AnnouncesHolder to a gallery, one item per announce, with each
 * position used directly as the holder index. A view is inflated from the gallery item layout only
 * when no recycled view is offered, and every view is then bound through the helper cached on it.
 */
package com.valrolio.locales.applib.ui.announces.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.R;

public class AnnouncesGalleryAdapter extends BaseAdapter {

	private final Context _context;
	private final AnnouncesHolder _holder;

	//
	// Init
	//

	public AnnouncesGalleryAdapter(AnnouncesHolder holder, Context context) {
		_context = context;
		_holder = holder;
	}

	public AnnounceModel getAnnounce(int position) {
		return _holder.getAnnounce(position);
	}

	//
	// BaseAdapter
	//

	@Override
	public int getCount() {
		return _holder.size();
	}

	@Override
	public Object getItem(int position) {
		return getAnnounce(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the holder's order and are not stable when
		// its content changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(_context, R.layout.announce_galleryitem, null);
		}
		// For a recycled view getHelper returns the cached helper, so only the data is rebound.
		AnnounceGalleryItemHelper.getHelper(convertView).updateWithAnnounce(_holder.getAnnounce(position));
		return convertView;
	}

}
