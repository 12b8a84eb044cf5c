/*
 * Connects a ListView of saved searches to a listener. A tap opens a search, the row's edit
 * control edits it, and a long press asks for confirmation before a delete. The helper creates and
 * owns the adapter and registers itself for item clicks and long clicks. The adapter calls back
 * with a row position, which the helper turns back into a SearchModel. The long-pressed search is
 * kept in a field between showing the dialog and handling its buttons, so the delete callback
 * receives the search that was pressed.
 */
package com.valrolio.locales.applib.ui.announces.searches;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;

import java.util.List;

public class AnnouncesSearchesListHelper implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener,
        AnnouncesSearchesListViewAdapter.OnUserEventListener {

    /*[ OnUserEventListener Interface ]=====================================================================================*/

    public interface OnUserEventListener {

        void onSearchClick(SearchModel search, AnnouncesSearchesListHelper helper);

        void onSearchEditClick(SearchModel search, AnnouncesSearchesListHelper helper);

        void onSearchModelDeleteConfirm(SearchModel search, AnnouncesSearchesListHelper helper);
    }

    /*[ Members ]=========================================================================================================*/

    private final Context _context;

    private final ListView _searchesView;

    private final OnUserEventListener _listener;

    private final AnnouncesSearchesListViewAdapter _adapter;

    /**
     * Set on each long press and read when the dialog's confirm button is clicked; a later long
     * press replaces it.
     */
    private SearchModel _targetedSearch;

    /*[ Constructor ]======================================================================================================*/

    public AnnouncesSearchesListHelper(ListView listView, OnUserEventListener listener) {

        _context = listView.getContext();

        _searchesView = listView;

        _listener = listener;

        _adapter = new AnnouncesSearchesListViewAdapter(this, listView.getContext());

        _searchesView.setAdapter(_adapter);

        _searchesView.setOnItemClickListener(this);

        _searchesView.setOnItemLongClickListener(this);

    }

    /*[ Public Methods ]===================================================================================================*/

    public void setSearches(List<SearchModel> searches) {
        _adapter.setSearches(searches);
    }

    /*[ OnItemClickListener Interface ]=====================================================================================*/

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        _listener.onSearchClick(_adapter.getItem(position), this);
    }

    /*[ OnItemLongClickListener Interface ]=================================================================================*/

    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {

        _targetedSearch = _adapter.getItem(position);

        // The question wording depends only on whether the search has a name.
        int messageId = _targetedSearch.getName() != null ? R.string.announce_searches_delete_question_alert : R.string.announce_searches_delete_question_history;

        // The helper listens to both buttons, and onClick tells them apart through the which
        // argument.
        new AlertDialog.Builder(_context)
                .setTitle(R.string.locale_app_name)
                .setMessage(messageId)
                .setPositiveButton(R.string.announce_searches_delete_confirm, this)
                .setNegativeButton(R.string.announce_searches_delete_cancel, this)
                .show();

        // Returning true consumes the long press, so the ListView does not also deliver an item
        // click for it.
        return (true);
    }

    /*[ DialogInterface OnClickListener Interface ]=========================================================================*/

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the confirm button reaches the listener; a cancel tap is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            _listener.onSearchModelDeleteConfirm(_targetedSearch, this);

        }

    }

    /*[ OnUserEventListener Interface ]=====================================================================================*/

    @Override
    public void onEditClick(int position, AnnouncesSearchesListViewAdapter adapter) {
        // The position is the one the row helper stored on its last bind, and the item is read
        // from the adapter's current list.
        _listener.onSearchEditClick(_adapter.getItem(position), this);
    }

}
