/*
 * Backs the district marks ListView. A fixed, ordered table of six supported categories maps each
 * mark key to its icon, name and stars resources. update keeps only the categories whose mark is
 * present and between 0 and 5, then notifies the list. getView builds or reuses a row and lets
 * DistrictMarkItemViewHelper draw that category's mark. Rows appear in table order, whatever the
 * order of the model's map.
 */
package com.valrolio.locales.applib.ui.districtinfo.marks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.locales.applib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter listing the displayable marks of a district.
 *
 */
public class DistrictMarksAdapter extends BaseAdapter {

    /**
     * The order of this list is the display order; a category whose key is missing here is never
     * shown, whatever the model holds.
     */
    private static final List<DistrictMarkSupport> _supportedDistrictMarks = Arrays
            .asList(
            new DistrictMarkSupport("parks",
                    R.drawable.c_dmarks_parks_icn30,
                    R.string.districtmarks_parks,
                    R.drawable.c_dmarks_parks_stars_img100),
            new DistrictMarkSupport("education",
                    R.drawable.c_dmarks_education_icn30,
                    R.string.districtmarks_education,
                    R.drawable.c_dmarks_education_stars_img100),
            new DistrictMarkSupport("commerce",
                    R.drawable.c_dmarks_commerce_icn30,
                    R.string.districtmarks_commerce,
                    R.drawable.c_dmarks_commerce_stars_img100),
            new DistrictMarkSupport("hang_out",
                    R.drawable.c_dmarks_hang_out_icn30,
                    R.string.districtmarks_hang_out,
                    R.drawable.c_dmarks_hang_out_stars_img100),
            new DistrictMarkSupport("entertainment",
                    R.drawable.c_dmarks_entertainment_icn30,
                    R.string.districtmarks_entertainment,
                    R.drawable.c_dmarks_entertainment_stars_img100),
            new DistrictMarkSupport("tranquilness",
                    R.drawable.c_dmarks_tranquilness_icn30,
                    R.string.districtmarks_tranquilness,
                    R.drawable.c_dmarks_tranquilness_stars_img100));

    private final Context _context;

    /**
     * Rebuilt on every update; getCount, getItem and getView all index into it, so positions match
     * the filtered categories.
     */
    private final List<DistrictMarkSupport> _currentDistrictMarkSupports =
            new ArrayList<DistrictMarkSupport>();
    // NULL when adapter has no data.
    private DistrictMarksModel _districtMarks;

    public DistrictMarksAdapter(Context context) {
        this._context = context;
    }

    public void update(DistrictMarksModel districtMarks) {
        // Clearing first means categories dropped from a new model do not linger from the previous
        // one.
        _currentDistrictMarkSupports.clear();
        this._districtMarks = districtMarks;

        // Limit viewing to displayable marks.
        for (DistrictMarkSupport markSupport : _supportedDistrictMarks) {
            Double markDouble = districtMarks.getMarkByCategoryMap().get(markSupport.key);
            if (markDouble == null) {
                continue;
            }
            double mark = markDouble.doubleValue();
            // Example: marks {parks: 4.2, commerce: 7, education: -1} keep only parks, so getCount
            // returns 1; a NaN mark fails both comparisons and is skipped too.
            if (0 <= mark && mark <= 5) {
                _currentDistrictMarkSupports.add(markSupport);
            }
        }
        // Makes the ListView re-query getCount and getView for the new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _currentDistrictMarkSupports.size();
    }

    @Override
    public DistrictMarkSupport getItem(int position) {
        return _currentDistrictMarkSupports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since the list is rebuilt wholesale on each update.
        return position;
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictMarkSupport districtMarkSupport = _currentDistrictMarkSupports.get(position);

        // Create view.
        View marksItemView = convertView;
        if (marksItemView == null) {
            marksItemView = LayoutInflater.from(_context)
                    .inflate(R.layout.districtmarks_details_listitem, null);
        }

        // Update view.
        DistrictMarkItemViewHelper markHelper = DistrictMarkItemViewHelper.getHelper(marksItemView);
        // The mark is looked up again by key; update admitted only keys whose value was non-null,
        // which is what keeps the doubleValue call from failing.
        markHelper.update(districtMarkSupport, _districtMarks.getMarkByCategoryMap().get(districtMarkSupport.key).doubleValue());

        return marksItemView;
    }

}
