/*
 * Wires a ListView to a new DistrictMarksAdapter at construction and forwards each model update to
 * that adapter, which then refreshes the list.
 */
package com.valrolio.locales.applib.ui.districtinfo.marks;

import android.widget.ListView;

import com.valrolio.core.model.districtinfo.DistrictMarksModel;

public class DistrictMarksListViewHelper {

    private final DistrictMarksAdapter _adapter;
    private final ListView _listView;

    public DistrictMarksListViewHelper(ListView listView) {
        this._adapter = new DistrictMarksAdapter(listView.getContext());
        this._listView = listView;
        _listView.setAdapter(_adapter);
    }

    public void update(DistrictMarksModel districtMarks) {
        _adapter.update(districtMarks);
    }

}
