/*
 * An immutable min/max pair for one selectable number-of-rooms option. The chooser adapter
 * compares both bounds to find the current selection.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

public class NumberOfRoomsChoice
{
	private final int _numberOfRoomsMin;
	private final int _numberOfRoomsMax;

	public NumberOfRoomsChoice(int numberOfRoomsMin, int numberOfRoomsMax)
	{
		_numberOfRoomsMin = numberOfRoomsMin;
		_numberOfRoomsMax = numberOfRoomsMax;
	}

	public int getNumberOfRoomsMin()
	{
		return _numberOfRoomsMin;
	}

	public int getNumberOfRoomsMax()
	{
		return _numberOfRoomsMax;
	}
}
