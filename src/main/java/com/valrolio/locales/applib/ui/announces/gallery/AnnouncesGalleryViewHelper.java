/*
 * Wires a Gallery to an AnnouncesHolder: it builds the adapter, installs it and registers itself
 * as the item click listener. Clicks become onAnnounceClick calls carrying the announce, its
 * position and this helper. After the holder's content changes, refresh has to be called, because
 * the gallery learns of the change only through notifyDataSetChanged.
 */
package com.valrolio.locales.applib.ui.announces.gallery;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;

public class AnnouncesGalleryViewHelper implements AdapterView.OnItemClickListener {

	private final AnnouncesGalleryAdapter _adapter;

	private final Gallery _galleryView;

	private OnUserEventListener _onUserEventListener;

	//
	// Init
	//

	public AnnouncesGalleryViewHelper(Gallery galleryView, AnnouncesHolder holder) {
		_adapter = new AnnouncesGalleryAdapter(holder, galleryView.getContext());
		_galleryView = galleryView;
		_galleryView.setAdapter(_adapter);
		_galleryView.setOnItemClickListener(this);
	}

	public void refresh() {
		_adapter.notifyDataSetChanged();
	}

	//
	// Accessors
	//

	public void setOnUserEventListener(OnUserEventListener listener) {
		_onUserEventListener = listener;
	}

	//
	// OnItemClickListener
	//

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		// Clicks that arrive before a listener is set are dropped.
		if(_onUserEventListener != null) _onUserEventListener.onAnnounceClick(_adapter.getAnnounce(position), position, this);
	}

	//
	// OnUserEventListener
	//

	public static interface OnUserEventListener {
		void onAnnounceClick(AnnounceModel announce, int index, AnnouncesGalleryViewHelper viewHelper);
	}

}
