/*
 * Drives the loading/error modal of the results page through three states: loading, error with an
 * optional retry button, and hidden. Each public state method goes through _setVisibility, which
 * shows the root only when at least one part is visible and then sets each part in turn. Retry
 * clicks go to the listener given at construction.
 */
package com.valrolio.locales.applib.ui.announces.results;

import android.view.View;
import android.widget.TextView;

/**
 * Helper permettant de gérer la modale de résultat et d'erreur de recherche.
 */
public class ResultsModalHelper
    implements View.OnClickListener
{
    public static interface OnUserEventListener
    {
        public void onModalRetryClick(ResultsModalHelper helper);
    }

    private final View _rootView;
    private final TextView _errorView;
    private final View _loadingView;
    private final View _loadingHelpView;
    private final View _retryView;
    private final OnUserEventListener _listener;

    public ResultsModalHelper(
        View rootView,
        View loadingView,
        View loadingHelpView,
        View retryView,
        TextView errorView,
        OnUserEventListener listener)
    {
        _rootView = rootView;
        _loadingView = loadingView;
        _loadingHelpView = loadingHelpView;
        _retryView = retryView;
        _errorView = errorView;
        _listener = listener;

        // The modal handles retry clicks itself and passes them on in onClick.
        _retryView.setOnClickListener(this);
    }

    /**
     * Shows the given text and, when asked, the retry button; the loader and its help text are
     * hidden.
     */
    public void setErrorState(String error, boolean retryIsVisible)
    {
        _errorView.setText(error);
        _setVisibility(false, true, retryIsVisible);
    }

    /**
     * The loader and its help text are shown; the error text and retry are hidden.
     */
    public void setLoadingState()
    {
        _setVisibility(true, false, false);
    }

    /**
     * All three flags are false, so the whole root goes GONE.
     */
    public void setNormalState()
    {
        _setVisibility(false, false, false);
    }

    @Override
    public void onClick(View v)
    {
        // A null listener turns retry clicks into no-ops.
        if( v == _retryView && _listener != null )
        {
            _listener.onModalRetryClick(this);
        }
    }

    private void _setVisibility(boolean loadingIsVisible, boolean errorIsVisible, boolean retryIsVisible)
    {
        boolean rootIsVisible = loadingIsVisible || errorIsVisible || retryIsVisible;
        _rootView.setVisibility(rootIsVisible ? View.VISIBLE : View.GONE);

        // When the root is hidden, the children keep their last visibility; the next visible state
        // sets all four again.
        if( rootIsVisible )
        {
            _loadingView.setVisibility(loadingIsVisible ? View.VISIBLE : View.GONE);
            _loadingHelpView.setVisibility(loadingIsVisible ? View.VISIBLE : View.GONE);
            _errorView.setVisibility(errorIsVisible ? View.VISIBLE : View.GONE);
            _retryView.setVisibility(retryIsVisible ? View.VISIBLE : View.GONE);
        }
    }
}
