/*
 * Binds one saved search to a list row and forwards taps on the row's edit control to a listener.
 * The row shows a title, a universe label, two summary lines and a new-announces counter.
 * getHelper() caches one helper per row view in a keyed tag, so a recycled row reuses its
 * looked-up child views. update() stores the row position, which the edit callback later exposes
 * through getPosition(), and then refreshes the universe, counter and summary views. The summary
 * step packs the search name and formatted criteria into an ordered array and gives the first
 * non-null entries to the title, primary and secondary lines.
 */
package com.valrolio.locales.applib.ui.announces.searches;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class AnnouncesSearchListItemHelper implements View.OnClickListener {

    /*[ Static Methods ]===================================================================================================*/

    public static AnnouncesSearchListItemHelper getHelper(View rootView) {

        // Keyed by the search_root id, so this tag is kept apart from the view's plain tag and
        // from other keyed tags.
        AnnouncesSearchListItemHelper helper = (AnnouncesSearchListItemHelper) rootView.getTag(R.id.search_root);

        if (helper == null) {

            helper = new AnnouncesSearchListItemHelper(rootView);

            rootView.setTag(R.id.search_root, helper);

        }

        return (helper);
    }

    /*[ OnUserEventListener Interface ]=====================================================================================*/

    public interface OnUserEventListener {

        void onEditClick(AnnouncesSearchListItemHelper helper);
    }

    /*[ Members ]=========================================================================================================*/

    private int _position;

    private final Context _context;

    private final TextView _titleView;

    private final TextView _universeView;

    private final TextView _primaryCriteriaView;

    private final TextView _secondaryCriteriaView;

    private final TextView _newAnnouncesView;

    private final View _editView;

    /**
     * Not final because the adapter sets it on each bind; it may be null, and onClick checks for
     * that.
     */
    private OnUserEventListener _listener;

    /*[ Constructor ]======================================================================================================*/

    public AnnouncesSearchListItemHelper(View rootView) {

        _context = rootView.getContext();

        _titleView = (TextView) rootView.findViewById(R.id.search_title);

        _universeView = (TextView) rootView.findViewById(R.id.search_universe);

        _primaryCriteriaView = (TextView) rootView.findViewById(R.id.search_primary_criteria);

        _secondaryCriteriaView = (TextView) rootView.findViewById(R.id.search_secondary_criteria);

        _newAnnouncesView = (TextView) rootView.findViewById(R.id.search_new_announces);

        _editView = rootView.findViewById(R.id.search_edit);

        _editView.setOnClickListener(this);

    }

    /*[ Public Methods ]===================================================================================================*/

    public void setListener(OnUserEventListener listener) {
        _listener = listener;
    }

    public void update(SearchModel search, int position) {

        // Stored on every bind because a recycled view can show a different row than the one it
        // was created for, and the edit callback must report the current row.
        _position = position;

        _updateUniverseViews(search);
        _updateNewAnnouncesViews(search);
        _updateSummaryViews(search);

    }

    /*[ OnClickListener Interface ]==========================================================================================*/

    @Override
    public void onClick(View v) {

        if ((_listener != null) && (v == _editView)) {

            _listener.onEditClick(this);

        }

    }

    /*[ Getters ]=========================================================================================================*/

    public int getPosition() {
        return (_position);
    }

    /*[ Private Methods ]==================================================================================================*/

    private void _updateSummaryViews(SearchModel search) {

        // Entry order is display priority: name, localities, price, property type, area, rooms,
        // bedrooms, then a trailing null slot that the index search falls back to.
        String[] searchFormattedInfos = {
                search.getName(),
                U.defaultValue(F.format(search.getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class), _context), _context.getString(R.string.criteria_localities_all)),
                U.defaultValue(F.format(search.getClassedCriteria("price", PriceCriteriaModel.class), "PriceDef", _context), _context.getString(R.string.criteria_price_all)),
                F.format(search.getClassedCriteria("property_type", PropertyTypesCriteriaModel.class), _context),
                F.format(search.getClassedCriteria("area", AreaCriteriaModel.class), "AreaDef", _context),
                F.format(search.getClassedCriteria("nb_rooms", NumberOfRoomsCriteriaModel.class), "NumberOfRoomsDef", _context),
                F.format(search.getClassedCriteria("nb_bedrooms", NumberOfRoomsCriteriaModel.class), "NumberOfBedroomsDef", _context),
                null // Fallback entry returned when no further info is available
        };

        // Example: with a null name and all criteria non-null, the title takes index 1
        // (localities), the primary line takes indices 2 and 3 (price, property type) and the
        // secondary line takes index 4 (area).
        int titleIndex = _indexForNextInfo(-1, searchFormattedInfos);

        int primaryCriteriaIndex1 = _indexForNextInfo(titleIndex, searchFormattedInfos);

        int primaryCriteriaIndex2 = _indexForNextInfo(primaryCriteriaIndex1, searchFormattedInfos);

        int secondaryCriteriaIndex = _indexForNextInfo(primaryCriteriaIndex2, searchFormattedInfos);

        // When few entries are non-null, later lookups return the last index, so several views can
        // point at the trailing null slot instead of running past the array; if every entry is
        // null, all four indices are 7.
        _titleView.setText(searchFormattedInfos[titleIndex]);

        _primaryCriteriaView.setText(U.formatStrings(_context.getString(R.string.separators_comma), searchFormattedInfos[primaryCriteriaIndex1], searchFormattedInfos[primaryCriteriaIndex2]));

        _secondaryCriteriaView.setText(U.defaultValue(searchFormattedInfos[secondaryCriteriaIndex], "-"));

    }

    /**
     * Returns the first index after previousIndex whose entry is non-null, or infos.length - 1
     * when none is left. Example with 8 entries, previousIndex 6 and a null entry 7: the loop
     * checks index 7, skips it, and returns 7.
     */
    private static int _indexForNextInfo(int previousIndex, String[] infos) {

        int index = previousIndex + 1;

        while (index < infos.length) {

            if (infos[index] != null) {

                return (index);
            }

            index++;
        }

        return (infos.length - 1);
    }

    private void _updateNewAnnouncesViews(SearchModel search) {

        // A count of zero or less hides the view. A count of 1 uses the singular string, and any
        // larger count uses the plural pattern with the formatted number.
        boolean hasNewAnnounces = search.getNewCount() > 0;

        _newAnnouncesView.setVisibility(hasNewAnnounces ? View.VISIBLE : View.GONE);

        if (hasNewAnnounces) {

            if (search.getNewCount() == 1) {
                _newAnnouncesView.setText(_context.getString(R.string.announce_searches_item_1_new_announce));
            } else {
                _newAnnouncesView.setText(_context.getString(R.string.announce_searches_item_x_new_announces, U.formatNumber(search.getNewCount())));
            }

        }

    }

    private void _updateUniverseViews(SearchModel search) {

        UniverseModel searchUniverse = search.getUniverse();

        if (searchUniverse == UniverseModel.saleUniverse) {
            _universeView.setText(R.string.announce_searches_item_sale);
        } else if (searchUniverse == UniverseModel.rentUniverse) {
            _universeView.setText(R.string.announce_searches_item_rent);
        } else {
            // Clearing the text matters for recycled rows, which would otherwise keep the previous
            // search's label.
            _universeView.setText(null);
        }

    }

}
