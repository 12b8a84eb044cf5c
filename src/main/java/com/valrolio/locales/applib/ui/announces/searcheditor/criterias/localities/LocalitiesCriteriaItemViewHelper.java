/*
 * Binds one locality row's views to a locality and forwards user actions to an Observer. The row
 * has a summary label, edit and delete controls, and a range seek bar with its label. getHelper
 * keeps one helper per row view, so a recycled row reuses the same listeners. update binds the
 * locality, the row index and the range. Clicks report an edit or delete intent. Seek bar drags
 * report uncommitted range changes while moving and one committed change on release.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.localities;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class LocalitiesCriteriaItemViewHelper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	public static interface Observer
	{
		void onLocalityEditIntent(LocalitiesCriteriaItemViewHelper instigator);

		void onLocalityDeleteIntent(LocalitiesCriteriaItemViewHelper instigator);

		void onLocalityRangeChange(boolean committed, LocalitiesCriteriaItemViewHelper instigator);
	}

	private final TextView _summaryView, _rangeTextView;

	private final View _editView, _deleteView;

	private final SeekBar _rangeBarView;

	private final Context _context;

	private Observer _observer;

	private int _index;

	private LocalityModel _locality;

	/**
	 * Returns the helper stored in the root's R.id.locality_item_root tag, creating and storing
	 * one on first use. Each root view therefore gets a single helper, and its listeners are
	 * registered only once.
	 */
	public static LocalitiesCriteriaItemViewHelper getHelper(View root)
	{
		LocalitiesCriteriaItemViewHelper result = (LocalitiesCriteriaItemViewHelper) root.getTag(R.id.locality_item_root);

		if (result == null)
		{
			result = new LocalitiesCriteriaItemViewHelper(root);
			root.setTag(R.id.locality_item_root, result);
		}
		return (result);
	}

	public LocalitiesCriteriaItemViewHelper(View root)
	{
		_context = root.getContext();
		_summaryView = (TextView) root.findViewById(R.id.locality_item_summary);
		_deleteView = root.findViewById(R.id.locality_item_delete);
		_editView = root.findViewById(R.id.locality_item_edit);
		_rangeTextView = (TextView) root.findViewById(R.id.locality_item_range_help);
		_rangeBarView = (SeekBar) root.findViewById(R.id.locality_item_range);

		_deleteView.setOnClickListener(this);
		_editView.setOnClickListener(this);
		_rangeBarView.setOnSeekBarChangeListener(this);
	}

	public void setObserver(Observer observer)
	{
		_observer = observer;
	}

	public void update(LocalityModel locality, boolean editable, int searchRange, int index)
	{
		_locality = locality;
		_index = index;

		_summaryView.setText(F.formatLocality(_locality));

		_rangeTextView.setVisibility(editable ? View.VISIBLE : View.GONE);

		_rangeBarView.setVisibility(editable ? View.VISIBLE : View.GONE);
		_rangeBarView.setProgress(searchRange);
		// The range bar runs from 0 to 15.
		_rangeBarView.setMax(15);

		// Refreshed directly here because onProgressChanged updates the label only while an
		// observer is set.
		_updateRangeText();
	}

	/**
	 * The index passed to the last update, which lets the observer tell which row raised a
	 * callback.
	 */
	public int getIndex()
	{
		return (_index);
	}

	public int getRange()
	{
		return (_rangeBarView.getProgress());
	}

	@Override
	public void onClick(View v)
	{
		if (_observer != null)
		{
			if (v == _editView)
			{
				_observer.onLocalityEditIntent(this);
			}
			else if (v == _deleteView)
			{
				_observer.onLocalityDeleteIntent(this);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// With no observer, both the label refresh and the notification are skipped.
		if (_observer != null)
		{
			_updateRangeText();

			// Programmatic changes, such as setProgress in update, do not notify. Only user drags
			// report an uncommitted change.
			if (fromUser)
			{
				_observer.onLocalityRangeChange(false, this);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// NOP
	}

	/**
	 * Releasing the thumb reports committed = true once per drag, after any uncommitted reports.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if (_observer != null)
		{
			_observer.onLocalityRangeChange(true, this);
		}
	}

	/**
	 * Fills the range label from a string resource, with the bar's current progress passed through
	 * U.formatNumber.
	 */
	private void _updateRangeText()
	{
		_rangeTextView.setText(_context.getString(R.string.criteria_localities_item_range_x, U.formatNumber(_rangeBarView.getProgress())));
	}
}
