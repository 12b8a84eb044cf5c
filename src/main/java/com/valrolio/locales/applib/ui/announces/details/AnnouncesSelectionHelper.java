/*
 * Keeps the index of the shown announce within an inclusive min..max range, drives the
 * previous/next buttons and the position label, and notifies a listener when the user steps with
 * the buttons. update() only sets state and refreshes the views, so only clicks reach the
 * listener.
 */
package com.valrolio.locales.applib.ui.announces.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.locales.applib.R;

public class AnnouncesSelectionHelper implements View.OnClickListener {

	public interface OnSelectionChangeListener {
		void onAnnouncesSelectionChange(AnnouncesSelectionHelper instance);
	}

	private OnSelectionChangeListener _onSelectionChangeListener;

	private final Context _context;
	private final View _previousView, _nextView;
	private final TextView _currentTextView;

	/**
	 * Both bounds are inclusive, and update() stores the values without clamping.
	 */
	private int _currentIndex, _minIndex, _maxIndex;

	public AnnouncesSelectionHelper(View previousView, View nextView, TextView currentTextView) {
		_context = previousView.getContext();
		_previousView = previousView;
		_nextView = nextView;
		_currentTextView = currentTextView;
		_previousView.setOnClickListener(this);
		_nextView.setOnClickListener(this);
	}

	/**
	 * Does not notify the listener; callers refresh their own content after calling it.
	 */
	public void update(int currentIndex, int minIndex, int maxIndex) {
		_currentIndex = currentIndex;
		_minIndex = minIndex;
		_maxIndex = maxIndex;
		_updateViews();
	}

	public int getCurrentIndex() {
		return _currentIndex;
	}

	public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
		_onSelectionChangeListener = listener;
	}

	public void onClick(View v) {
		if (v == _previousView) {
			// Stepping is blocked at the bounds, so the index never leaves min..max through
			// clicks.
			if (_isPreviousAvailable()) {
				_currentIndex--;
				_onUserSelectionChange();
			}
		} else if (v == _nextView) {
			if (_isNextAvailable()) {
				_currentIndex++;
				_onUserSelectionChange();
			}
		}
	}

	private void _onUserSelectionChange() {
		_updateViews();
		if (_onSelectionChangeListener != null) {
			_onSelectionChangeListener.onAnnouncesSelectionChange(this);
		}
	}

	private void _updateViews() {
		_previousView.setEnabled(_isPreviousAvailable());
		_nextView.setEnabled(_isNextAvailable());
		// The label is 1-based; for example, index 2 with max 4 shows 3 and 5.
		_currentTextView.setText(_context.getString(R.string.announces_current_x_x,
			U.formatNumber(_currentIndex + 1),
			U.formatNumber(_maxIndex + 1)));
	}

	/**
	 * Also sets the button's enabled state, so a disabled button matches a blocked click.
	 */
	private boolean _isPreviousAvailable() {
		return _currentIndex > _minIndex;
	}

	private boolean _isNextAvailable() {
		return _currentIndex < _maxIndex;
	}

}
