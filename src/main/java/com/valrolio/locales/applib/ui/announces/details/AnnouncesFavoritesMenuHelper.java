/*
 * Wires the favorites pop-up menu: the announce and agency rows show their favorite state through
 * the selected flag, and clicks on either row or on the surrounding root view are forwarded to the
 * Listener as three distinct callbacks.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.view.View;

import com.valrolio.locales.applib.R;

public class AnnouncesFavoritesMenuHelper implements View.OnClickListener {

	public interface Listener {
		void onFavoritesMenuAgencyClick(AnnouncesFavoritesMenuHelper instance);
		void onFavoritesMenuAnnounceClick(AnnouncesFavoritesMenuHelper instance);
		void onFavoritesMenuOutsideClick(AnnouncesFavoritesMenuHelper instance);
	}

	private final Listener _listener;
	private final View _rootView, _announceView, _agencyView;

	public AnnouncesFavoritesMenuHelper(View rootView, Listener listener) {
		_listener = listener;
		_rootView = rootView;
		_announceView = rootView.findViewById(R.id.favorites_announce);
		_agencyView = rootView.findViewById(R.id.favorites_agency);
		// The root also listens, so a tap that lands on neither row is reported as an outside
		// click.
		_rootView.setOnClickListener(this);
		_agencyView.setOnClickListener(this);
		_announceView.setOnClickListener(this);
	}

	/**
	 * The row's selected flag stands for "favorited" and drives how it is drawn.
	 */
	public void setAnnounceFavoriteState(boolean favorited) {
		_announceView.setSelected(favorited);
	}

	public void setAgencyFavoriteState(boolean favorited) {
		_agencyView.setSelected(favorited);
	}

	/**
	 * Views are compared by identity against the three views registered in the constructor; any
	 * other view is ignored.
	 */
	public void onClick(View v) {
		if (_announceView == v) {
			_listener.onFavoritesMenuAnnounceClick(this);
		} else if (_agencyView == v) {
			_listener.onFavoritesMenuAgencyClick(this);
		} else if (_rootView == v) {
			_listener.onFavoritesMenuOutsideClick(this);
		}
	}

}
