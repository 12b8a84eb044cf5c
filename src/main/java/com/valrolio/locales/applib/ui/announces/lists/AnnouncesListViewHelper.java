/*
 * Binds a ListView to an AnnouncesHolder through an AnnouncesListAdapter and turns row clicks into
 * higher-level user events. The constructor installs the adapter and registers the helper itself
 * as the item-click listener. onItemClick asks the adapter whether the clicked row holds an
 * announce, then calls either onAnnounceClick or onMoreAnnouncesClick on the listener given to
 * setOnUserEventListener. refresh only notifies the adapter, so the owner calls it whenever the
 * holder's content changes.
 */
package com.valrolio.locales.applib.ui.announces.lists;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.announces.AnnounceModel;

public class AnnouncesListViewHelper implements AdapterView.OnItemClickListener
{
    /**
     * Modèle d'objet utilisé pour décrire les événements utilisateur liés à l'UI. L'utilisateur de
     * ce helper pourra ainsi déléguer le traitement d'un clic sur une annonce à un sur-contrôleur.
     */
    public static interface OnUserEventListener
    {
        /**
         * Gets the announce and the index the adapter maps the row to, which can differ from the
         * raw list position.
         */
        public void onAnnounceClick(AnnounceModel announce, int announceIndex, AnnouncesListViewHelper helper);

        public void onMoreAnnouncesClick(AnnouncesListViewHelper helper);
    }

    private final AnnouncesListAdapter _adapter;
    private final ListView _listView;
    private OnUserEventListener _onUserEventListener;

    public AnnouncesListViewHelper(ListView listView, AnnouncesHolder holder)
    {
        // The adapter reads its rows from the holder, so the list shows whatever the holder
        // currently contains.
        _adapter = new AnnouncesListAdapter(holder, listView.getContext());
        _listView = listView;
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(this);
    }

    public void refresh()
    {
        _adapter.notifyDataSetChanged();
    }

    public void setOnUserEventListener(OnUserEventListener listener)
    {
        _onUserEventListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
    {
        // Clicks that arrive before a listener is set, or after it is set to null, are ignored.
        if( _onUserEventListener != null )
        {
            // Any row the adapter does not report as an announce is treated as the "more
            // announces" row.
            if( _adapter.isAnnounceAtPosition(position) )
            {
                _onUserEventListener.onAnnounceClick(_adapter.getAnnounce(position), _adapter.getAnnounceIndex(position), this);
            }
            else
            {
                _onUserEventListener.onMoreAnnouncesClick(this);
            }
        }
    }
}
