/*
 * Drives a previous button, a next button and a label over an inclusive index range. The owner
 * sets the index and bounds through update, which refreshes the views but never notifies the
 * listener. Clicks move the index by one inside the bounds, refresh the views and then notify the
 * listener, which reads the new index back through getCurrentIndex.
 */
package com.valrolio.locales.applib.ui.agencies.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.locales.applib.R;

/** Helper useful to ease agencies navigation selection. */
public class AgenciesSelectionHelper implements View.OnClickListener
{
    // Properties
    private final Context _context;
    private final View _previousView;
    private final View _nextView;
    private final TextView _currentTextView;
    /**
     * Inclusive bounds; update stores the values as given, without clamping the index into them.
     */
    private int _currentIndex;
    private int _minIndex;
    private int _maxIndex;
    private OnSelectionChangeListener _onSelectionChangeListener;

    public AgenciesSelectionHelper(View previousView, View nextView, TextView currentTextView)
    {
        _context = previousView.getContext();
        _previousView = previousView;
        _nextView = nextView;
        _currentTextView = currentTextView;
        _previousView.setOnClickListener(this);
        _nextView.setOnClickListener(this);
    }

    /** Sets the current index and its bounds, then refreshes the views. */
    public void update(int currentIndex, int minIndex, int maxIndex)
    {
        _currentIndex = currentIndex;
        _minIndex = minIndex;
        _maxIndex = maxIndex;
        this._updateViews();
    }

    /** @return the current index */
    public int getCurrentIndex()
    {
        return _currentIndex;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener)
    {
        _onSelectionChangeListener = listener;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        // Clicks at a bound are ignored by the availability checks, even though the matching
        // button is also disabled there.
        if (v == _previousView)
        {
            if (this._isPreviousAvailable())
            {
                _currentIndex--;
                _onUserSelectionChange();
            }
        }
        else if (v == _nextView)
        {
            if (this._isNextAvailable())
            {
                _currentIndex++;
                _onUserSelectionChange();
            }
        }
    }

    private void _onUserSelectionChange()
    {
        // Views are refreshed before the listener runs, so the label and buttons already match the
        // new index.
        this._updateViews();
        if (_onSelectionChangeListener != null)
            _onSelectionChangeListener.onAgenciesSelectionChange(this);
    }

    private void _updateViews()
    {
        _previousView.setEnabled(this._isPreviousAvailable());
        _nextView.setEnabled(this._isNextAvailable());
        // The label is one-based and its total comes from the maximum alone, so with index 0 and
        // maximum 4 it shows 1 and 5; this count is right only when the minimum is 0.
        _currentTextView.setText(_context.getString(R.string.agencies_current_x_x, U.formatNumber(_currentIndex + 1), U.formatNumber(_maxIndex + 1)));
    }

    /** @return true if there is a previous agency to select */
    private boolean _isPreviousAvailable()
    {
        return (_currentIndex > _minIndex);
    }

    /** @return true if there is a next agency to select */
    private boolean _isNextAvailable()
    {
        return (_currentIndex < _maxIndex);
    }

    
    /** Listener notified when the user changes the selected agency. */
    public interface OnSelectionChangeListener
    {
        void onAgenciesSelectionChange(AgenciesSelectionHelper helper);
    }
}
