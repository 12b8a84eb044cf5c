/*
 * Drives a number-of-rooms criteria button on a host activity. update shows the current criteria
 * on the button, and a click launches NumberOfRoomsCriteriaActivity for a result. The host must
 * forward its onActivityResult here so the picked bounds reach the Observer as a new
 * NumberOfRoomsCriteriaModel. Call update before a click; otherwise the launch carries bounds 0/0
 * and a null universe.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.locales.applib.ui.common.AppActivity;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class NumberOfRoomsCriteriaHelper implements View.OnClickListener
{
	public static interface Observer
	{
		void onNumberOfRoomsCriteriaEdit(NumberOfRoomsCriteriaHelper instigator);

		void onNumberOfRoomsCriteriaChange(NumberOfRoomsCriteriaModel numberOfRoomsCriteria, NumberOfRoomsCriteriaHelper instigator);
	}

	private final Button _numberOfRoomsButton;

	private final Observer _observer;

	private final AppActivity _activity;

	private final int _requestCode;

	/**
	 * Null until update is first called.
	 */
	private NumberOfRoomsCriteriaModel _numberOfRoomsCriteria;

	private final String _formatDefIdentifier;

	private final int _pageLayoutResId;
	private final int _itemLayoutResId;
	private final int _allStringResId;

	private UniverseModel _universe;

	public NumberOfRoomsCriteriaHelper(Observer observer, AppActivity activity, Button numberOfRoomsButton, String formatDefIdentifier, int pageLayoutResId, int itemLayoutResId, int allStringResId, int requestCode)
	{
		_observer = observer;
		_activity = activity;
		_numberOfRoomsButton = numberOfRoomsButton;
		_requestCode = requestCode;
		_formatDefIdentifier = formatDefIdentifier;
		_pageLayoutResId = pageLayoutResId;
		_itemLayoutResId = itemLayoutResId;
		_allStringResId = allStringResId;

		_numberOfRoomsButton.setOnClickListener(this);
	}

	public void update(NumberOfRoomsCriteriaModel numberOfRoomsCriteria, UniverseModel universe)
	{
		_numberOfRoomsCriteria = numberOfRoomsCriteria;

		_numberOfRoomsButton.setText(F.format(numberOfRoomsCriteria, _formatDefIdentifier, _activity));

		_universe = universe;
	}

	public void hide()
	{
		_numberOfRoomsButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		// With no criteria yet, both bounds are sent as 0, and the activity then preselects a
		// matching option or the first one.
		int min = (_numberOfRoomsCriteria != null ? _numberOfRoomsCriteria.getNumberOfRoomsMin() : 0);
		int max = (_numberOfRoomsCriteria != null ? _numberOfRoomsCriteria.getNumberOfRoomsMax() : 0);

		Intent intent = NumberOfRoomsCriteriaActivity.createIntent(min, max, _universe, _pageLayoutResId, _itemLayoutResId, _allStringResId, _formatDefIdentifier, _activity);

		_activity.startActivityForResult(intent, _requestCode);

		// The observer learns of the edit only after the chooser launch has been requested.
		_observer.onNumberOfRoomsCriteriaEdit(this);
	}

	/**
	 * Returns true when the request code matches and data is present, which tells the host the
	 * result was handled. resultCode is not consulted. Finishing the chooser without confirming
	 * normally delivers null data, so false is returned.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean result;

		if (requestCode == _requestCode && data != null)
		{
			int min = NumberOfRoomsCriteriaActivity.getNumberOfRoomsMinFromIntent(data);
			int max = NumberOfRoomsCriteriaActivity.getNumberOfRoomsMaxFromIntent(data);

			// A bound missing from the result intent is read as 0.
			_observer.onNumberOfRoomsCriteriaChange(new NumberOfRoomsCriteriaModel(min, max), this);

			result = true;
		}
		else
		{
			result = false;
		}
		return (result);
	}
}
