/*
 * Renders one number-of-rooms option into a list row's summary text, with one helper cached per
 * row view.
 */
package com.valrolio.locales.applib.ui.announces.searcheditor.criterias.numberofrooms;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class NumberOfRoomsChoiceViewHelper
{
	private final TextView _summaryView;

	private final Context _context;

	/**
	 * Looks up the helper in the root's R.id.rooms_item_root tag, creating and storing it on first
	 * use, so recycled rows skip the findViewById lookup.
	 */
	public static NumberOfRoomsChoiceViewHelper getHelper(View root)
	{
		NumberOfRoomsChoiceViewHelper result = (NumberOfRoomsChoiceViewHelper) root.getTag(R.id.rooms_item_root);

		if (result == null)
		{
			result = new NumberOfRoomsChoiceViewHelper(root);
			root.setTag(R.id.rooms_item_root, result);
		}
		return (result);
	}

	public NumberOfRoomsChoiceViewHelper(View root)
	{
		_context = root.getContext();
		_summaryView = (TextView) root.findViewById(R.id.rooms_item_summary);
	}

	/**
	 * F.formatRange formats min and max using the given format definition. The result goes to
	 * U.defaultValue together with the allStringResId string.
	 */
	public void update(NumberOfRoomsChoice choice, String formatDefIdentifier, int allStringResId, boolean selected)
	{
		String range = F.formatRange(choice.getNumberOfRoomsMin(), choice.getNumberOfRoomsMax(), formatDefIdentifier, _context);
		_summaryView.setText(U.defaultValue(range, _context.getString(allStringResId)));
		// The selected state lets the row layout's selector drawables highlight the current
		// choice.
		_summaryView.setSelected(selected);
	}
}
