/*
 * Screen where the user picks one number-of-rooms option and returns it to the caller. Callers
 * build the launch Intent with createIntent, passing the current bounds, universe, layouts, the
 * "all" string and the format identifier. onCreate loads the options from a raw JSON resource and
 * preselects the saved-state bounds or else the launch bounds; list taps change the selection.
 * Confirm returns a copy of the launch intent with the chosen min and max under the same extra
 * keys, which getNumberOfRoomsMinFromIntent and getNumberOfRoomsMaxFromIntent read back. Tracking
 * keys switch between rooms and bedrooms names based on the format identifier.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

import java.util.ArrayList;

import org.json.JSONArray;

public class NumberOfRoomsCriteriaActivity extends AppActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private static final String _EXTRA_NUMBEROFROOMS_MIN = "numberOfRoomsMin";
    private static final String _EXTRA_NUMBEROFROOMS_MAX = "numberOfRoomsMax";
    private static final String _EXTRA_UNIVERSE = "universe";
    private static final String _EXTRA_PAGE_LAYOUT_RES_ID = "pageLayoutResId";
    private static final String _EXTRA_ITEM_LAYOUT_RES_ID = "itemLayoutResId";
    private static final String _EXTRA_ITEM_ALL_STRING_RES_ID = "allStringResId";
    private static final String _EXTRA_FORMAT_DEFINITION_ID = "formatDefId";

    /**
     * Saved-state keys reuse the extra key strings.
     */
    private static final String _SIS_NUMBEROFROOMS_MIN = _EXTRA_NUMBEROFROOMS_MIN;
    private static final String _SIS_NUMBEROFROOMS_MAX = _EXTRA_NUMBEROFROOMS_MAX;

    private ListView _choicesListView;
    private View _confirmView;

    private UniverseModel _universe;

    private NumberOfRoomsChooserAdapter _adapter;

    /**
     * The universe travels as a Parcelable extra and is read back with getParcelableExtra in
     * onCreate.
     */
    public static Intent createIntent(int numberOfRoomsMin, int numberOfRoomsMax, UniverseModel universe, int pageLayoutResId, int itemLayoutResId, int allStringResId, String formatDefIdentifier, Context context)
    {
        return (new //
                Intent(context, NumberOfRoomsCriteriaActivity.class).putExtra(_EXTRA_NUMBEROFROOMS_MIN, numberOfRoomsMin) //
                .putExtra(_EXTRA_NUMBEROFROOMS_MAX, numberOfRoomsMax) //
                .putExtra(_EXTRA_UNIVERSE, universe) //
                .putExtra(_EXTRA_PAGE_LAYOUT_RES_ID, pageLayoutResId) //
                .putExtra(_EXTRA_ITEM_LAYOUT_RES_ID, itemLayoutResId) //
                .putExtra(_EXTRA_ITEM_ALL_STRING_RES_ID, allStringResId) //
                .putExtra(_EXTRA_FORMAT_DEFINITION_ID, formatDefIdentifier));
    }

    /**
     * Works on both the launch intent and the result, because the result is a copy of the launch
     * intent. Returns 0 when the extra is absent.
     */
    public static int getNumberOfRoomsMinFromIntent(Intent data)
    {
        return (data.getIntExtra(_EXTRA_NUMBEROFROOMS_MIN, 0));
    }

    public static int getNumberOfRoomsMaxFromIntent(Intent data)
    {
        return (data.getIntExtra(_EXTRA_NUMBEROFROOMS_MAX, 0));
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.common.AppActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The page layout comes from the caller through the intent, with 0 when absent.
        setAdvancedContentView(getIntent().getIntExtra(_EXTRA_PAGE_LAYOUT_RES_ID, 0));

        _choicesListView = (ListView) findViewById(R.id.rooms_list);
        _confirmView = findViewById(R.id.rooms_confirm);

        _adapter = new NumberOfRoomsChooserAdapter(getIntent().getIntExtra(_EXTRA_ITEM_LAYOUT_RES_ID, 0),
                getIntent().getIntExtra(_EXTRA_ITEM_ALL_STRING_RES_ID, 0), getIntent().getStringExtra(_EXTRA_FORMAT_DEFINITION_ID), this);
        _universe = getIntent().getParcelableExtra(_EXTRA_UNIVERSE);

        try
        {
            // The raw resource is read as UTF-8 and parsed. Any read or parse failure is logged
            // and leaves an empty list, so the screen still opens.
            JSONArray rawChoices = new JSONArray(FS.readStringFromRawResource(R.raw.li_search_numberofrooms, "UTF-8", this));

            _adapter.setNumberOfRooms(NumberOfRoomsChoicesParser.parseList(rawChoices));
        }
        catch (Exception exception)
        {
            CLog.e("PropertyTypesChooserActivity: Could not get property types", exception);

            // With an empty list, setCurrentChoices below leaves no current choice.
            _adapter.setNumberOfRooms(new ArrayList<NumberOfRoomsChoice>());
        }

        // Restored bounds take precedence over launch values, so recreating the activity keeps the
        // user's pick. onSaveInstanceState stores nothing when there is no choice, and then both
        // bounds restore as 0.
        if (savedInstanceState != null)
        {
            _adapter.setCurrentChoices(savedInstanceState.getInt(_SIS_NUMBEROFROOMS_MIN, 0), //
                    savedInstanceState.getInt(_SIS_NUMBEROFROOMS_MAX, 0));
        }
        else
        {
            _adapter.setCurrentChoices(getIntent().getIntExtra(_EXTRA_NUMBEROFROOMS_MIN, 0), //
                    getIntent().getIntExtra(_EXTRA_NUMBEROFROOMS_MAX, 0));
        }

        _choicesListView.setAdapter(_adapter);

        _choicesListView.setOnItemClickListener(this);
        _confirmView.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.common.AppActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        NumberOfRoomsChoice choice = _adapter.getCurrentChoice();

        if (choice != null)
        {
            outState.putInt(_SIS_NUMBEROFROOMS_MIN, choice.getNumberOfRoomsMin());
            outState.putInt(_SIS_NUMBEROFROOMS_MAX, choice.getNumberOfRoomsMax());
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id)
    {
        // Only the adapter selection changes here; nothing reaches the caller until confirm.
        _adapter.applyChoiceAtIndex(position);

        _trackUniverseEvent("rooms_criteria_set", "bedrooms_criteria_set", _universe);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        if (v == _confirmView)
        {
            // Copies the launch intent so the result keeps every launch extra. Only min and max
            // are overwritten. With no choice, the caller gets its original bounds back.
            Intent resultData = new Intent(getIntent());

            NumberOfRoomsChoice choice = _adapter.getCurrentChoice();

            if (choice != null)
            {
                resultData.putExtra(_EXTRA_NUMBEROFROOMS_MIN, choice.getNumberOfRoomsMin()) //
                        .putExtra(_EXTRA_NUMBEROFROOMS_MAX, choice.getNumberOfRoomsMax());
            }

            // Sent as RESULT_OK even when no choice exists.
            setResult(Activity.RESULT_OK, resultData);

            finish();

            // finish only schedules the close, so this tracking call still runs.
            _trackUniverseEvent("rooms_criteria_confirm", "bedrooms_criteria_confirm", _universe);
        }
    }

    /* (non-Javadoc)
     * @see com.valrolio.locales.applib.ui.common.AppActivity#getPageViewKey()
     */
    @Override
    public String getPageViewKey()
    {
        _setUniverseEventData(_universe);

        // The identifier "NumberOfBedroomsDef" selects the bedrooms page view key; any other
        // identifier selects the rooms key.
        return (getIntent().getStringExtra(_EXTRA_FORMAT_DEFINITION_ID).equals("NumberOfBedroomsDef") ? "bedrooms_criteria_pageview" //
                : "rooms_criteria_pageview");
    }

    private void _trackUniverseEvent(String roomsEventKey, String bedroomsEventKey, UniverseModel universe)
    {
        _setUniverseEventData(universe);

        // Same switch as getPageViewKey, written negated: "NumberOfBedroomsDef" picks
        // bedroomsEventKey, and anything else picks roomsEventKey.
        getTracker().trackEvent(!getIntent().getStringExtra(_EXTRA_FORMAT_DEFINITION_ID).equals("NumberOfBedroomsDef") ? roomsEventKey : bedroomsEventKey);
    }

    private void _setUniverseEventData(UniverseModel universe)
    {
        // Sets the search.universe event data before each event and page view, so every tracked
        // hit carries the universe code.
        getTracker().setEventData("search.universe", ActivityTracker.getCodeForUniverse(universe));
    }
}
