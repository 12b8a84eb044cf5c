/*
 * Supplies number-of-rooms options to a ListView and tracks which one is selected.
 * setNumberOfRooms replaces the options, and setCurrentChoices or applyChoiceAtIndex pick the
 * current one. getView renders each row through NumberOfRoomsChoiceViewHelper and marks the row
 * whose choice is the current instance. Options must be loaded before setCurrentChoices, because
 * matching only searches the loaded list.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NumberOfRoomsChooserAdapter extends BaseAdapter
{
	private final List<NumberOfRoomsChoice> _numberOfRoomsChoices = new ArrayList<>();

	private final Context _context;

	private final int _allStringResId;

	private final int _itemLayoutResId;

	/**
	 * Always one of the instances in _numberOfRoomsChoices, compared by reference in getView. It
	 * stays null until a choice is applied, and after setCurrentChoices it is null only when the
	 * list is empty.
	 */
	private NumberOfRoomsChoice _currentChoice;

	private String _formatDefIdentifier;

	public NumberOfRoomsChooserAdapter(int itemLayoutResId, int allStringResId, String formatDefIdentifier, Context context)
	{
		_itemLayoutResId = itemLayoutResId;
		_allStringResId = allStringResId;
		_formatDefIdentifier = formatDefIdentifier;
		_context = context;
	}

	/**
	 * Copies the given list into the adapter's own list, so it must not be null. The current
	 * choice is not reset here.
	 */
	public void setNumberOfRooms(List<NumberOfRoomsChoice> numberOfRoomsChoices)
	{
		_numberOfRoomsChoices.clear();
		_numberOfRoomsChoices.addAll(numberOfRoomsChoices);

		notifyDataSetChanged();
	}

	/**
	 * Example: with options (0,0), (1,1) and (2,3), calling (2,3) selects the third option.
	 * Calling (5,5) matches nothing and falls back to (0,0), the first option.
	 */
	public void setCurrentChoices(int min, int max)
	{
		_currentChoice = null;

		for (NumberOfRoomsChoice choice : _numberOfRoomsChoices)
		{
			if (choice.getNumberOfRoomsMin() == min && choice.getNumberOfRoomsMax() == max)
			{
				_currentChoice = choice;
				break;
			}
		}

		//If there's no match, default to the first one
		if (_currentChoice == null && !_numberOfRoomsChoices.isEmpty())
		{
			_currentChoice = _numberOfRoomsChoices.get(0);
		}

		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return (_numberOfRoomsChoices.size());
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public NumberOfRoomsChoice getItem(int position)
	{
		return (_numberOfRoomsChoices.get(position));
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return (position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View result = convertView;

		if (result == null)
		{
			// Inflated without a parent; the ListView supplies the layout params when it adds the
			// row.
			result = LayoutInflater.from(_context).inflate(_itemLayoutResId, null);
		}

		NumberOfRoomsChoiceViewHelper helper = NumberOfRoomsChoiceViewHelper.getHelper(result);

		NumberOfRoomsChoice choice = _numberOfRoomsChoices.get(position);

		// Selection is tested by reference, so only the exact instance held in _currentChoice is
		// highlighted.
		helper.update(choice, _formatDefIdentifier, _allStringResId, _currentChoice == choice);

		return (result);
	}

	public NumberOfRoomsChoice getCurrentChoice()
	{
		return (_currentChoice);
	}

	/**
	 * position must be a valid index into the current options.
	 */
	public void applyChoiceAtIndex(int position)
	{
		_currentChoice = _numberOfRoomsChoices.get(position);

		notifyDataSetChanged();
	}
}
