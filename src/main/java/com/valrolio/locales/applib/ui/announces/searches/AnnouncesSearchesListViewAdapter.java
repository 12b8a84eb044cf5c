/*
 * Adapts a list of saved searches to a ListView and reports edit taps on rows to a listener as row
 * positions. setSearches() replaces the adapter's own list and notifies the view. getView() reuses
 * or inflates a row and rebinds it through that row's cached helper. Each helper calls back into
 * this adapter, which passes the row position on to its own listener.
 */
package com.valrolio.locales.applib.ui.announces.searches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.List;

public class AnnouncesSearchesListViewAdapter extends BaseAdapter implements AnnouncesSearchListItemHelper.OnUserEventListener {

    /*[ OnUserEventListener Interface ]=====================================================================================*/

    public interface OnUserEventListener {

        void onEditClick(int position, AnnouncesSearchesListViewAdapter adapter);
    }

    /*[ Members ]=========================================================================================================*/

    private final List<SearchModel> _searches = new ArrayList<>();

    private final Context _context;

    private final OnUserEventListener _listener;

    /*[ Constructor ]======================================================================================================*/

    public AnnouncesSearchesListViewAdapter(OnUserEventListener listener, Context context) {

        _listener = listener;

        _context = context;

    }

    /*[ Public Methods ]===================================================================================================*/

    public void setSearches(List<SearchModel> searches) {

        _searches.clear();
        // The caller's elements are copied into the adapter's own list, so later changes to the
        // caller's list stay off screen until setSearches is called again.
        _searches.addAll(searches);

        notifyDataSetChanged();
    }

    /*[ BaseAdapter overrides ]============================================================================================*/

    @Override
    public int getCount() {
        return (_searches.size());
    }

    @Override
    public SearchModel getItem(int position) {
        return (_searches.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        SearchModel search = getItem(position);

        if (view == null) {

            // Inflated without a parent, so the layout root's layout parameters are not resolved
            // against the ListView.
            view = LayoutInflater.from(_context).inflate(R.layout.announce_search_listitem, null);

        }

        // A recycled row reuses the helper in its tag, and update then overwrites every displayed
        // field and the stored position.
        AnnouncesSearchListItemHelper helper = AnnouncesSearchListItemHelper.getHelper(view);

        helper.update(search, position);

        // The listener is set on every bind, so recycled helpers keep reporting to this adapter.
        helper.setListener(this);

        return (view);
    }

    /*[ OnUserEventListener Interface ]=====================================================================================*/

    @Override
    public void onEditClick(AnnouncesSearchListItemHelper helper) {
        // Forwards the position the row was last bound with, as stored by the helper in update.
        _listener.onEditClick(helper.getPosition(), this);
    }
}
