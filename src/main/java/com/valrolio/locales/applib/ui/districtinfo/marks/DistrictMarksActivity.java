/*
 * Shows a district's marks page. The intent carries a parcelable DistrictMarksModel and an
 * AnnounceModel, and onCreate reads both. _update writes the global mark and the district name
 * into the header texts, then hands the model to a DistrictMarksListViewHelper that fills the
 * marks ListView. The announce is kept only to tag tracking data with its universe code.
 */
package com.valrolio.locales.applib.ui.districtinfo.marks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.districtinfo.DistrictMarksModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

/**
 * Activity displaying district marks information.
 *
 */
public class DistrictMarksActivity extends AppActivity {

    // INTENT
    public static Intent createIntent(DistrictMarksModel districtMarks, AnnounceModel announce, Context context) {
        // onCreate reads both extras back with getParcelableExtra under these same keys, so the
        // keys here and there must match.
        return new Intent(context, DistrictMarksActivity.class)
                .putExtra(_EXTRA_DISTRICT_MARKS, districtMarks)
                .putExtra(_EXTRA_ANNOUNCE, announce);
    }

    private static final String _EXTRA_ANNOUNCE = "announce";
    private static final String _EXTRA_DISTRICT_MARKS = "districtMarks";

    // STATE
    private AnnounceModel _announce;

    // WIDGETS
    private TextView _globalMarkView;
    private TextView _detailsView;
    private ListView _marksView;
    private DistrictMarksListViewHelper _marksViewHelper;

    // LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAdvancedContentView(R.layout.districtmarks_details_page);

        _globalMarkView = (TextView) findViewById(R.id.districtmarks_global_mark);
        _detailsView = (TextView) findViewById(R.id.districtmarks_details_title);
        _marksView = (ListView) findViewById(R.id.districtmarks_details_marks);
        // The list helper attaches its own adapter to the ListView, so it must exist before
        // _update pushes data into it.
        _marksViewHelper = new DistrictMarksListViewHelper(_marksView);

        _announce = (AnnounceModel) getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);

        DistrictMarksModel districtMarks =
                (DistrictMarksModel) getIntent().getParcelableExtra(_EXTRA_DISTRICT_MARKS);
        _update(districtMarks);
    }

    // TRACKING
    @Override
    public String getPageViewKey() {
        // Sets the announce's universe code as event data before returning the page-view key, so
        // the page view is recorded with it.
        _setAnnounceEventData(_announce);
        return "district_marks_pageview";
    }

    private void _setAnnounceEventData(AnnounceModel announce) {
        getTracker().setEventData("announce.universe",
                ActivityTracker.getCodeForUniverse(announce.getUniverse()));
    }

    private void _update(DistrictMarksModel districtMarks) {
        // The global mark is formatted by U.formatNumber and inserted into a format string; the
        // district name goes into the title's format string the same way.
        _globalMarkView.setText(getString(R.string.districtmarks_global_mark_x,
                U.formatNumber(districtMarks.getGlobalMark())));
        _detailsView.setText(
                getString(R.string.districtmarks_details_for_x, districtMarks.getDistrictName()));

        _marksViewHelper.update(districtMarks);
    }

}
