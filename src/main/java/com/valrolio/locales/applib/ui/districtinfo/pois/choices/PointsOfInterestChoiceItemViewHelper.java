package com.valrolio.locales.applib.ui.districtinfo.pois.choices;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.locales.applib.R;

/**
 * A view helper to update a {@link View} when representing a {@link PointsOfInterestChoice}
 */
public class PointsOfInterestChoiceItemViewHelper {
	/**
	 * The text view to be populated
	 */
	private final TextView _infoView;
	/**
	 * The context we are working in
	 */
	private final Context _context;
	/**
	 * Get a helper hooked on the given root view
	 * @param root A root view
	 * @return A helper hooked on the given root view
	 */
	public static PointsOfInterestChoiceItemViewHelper getHelper(View root) {
		// The helper is cached in the view's tag under R.id.choice_root, so a recycled row reuses
		// it and looks up its text view only once.
		PointsOfInterestChoiceItemViewHelper helper=(PointsOfInterestChoiceItemViewHelper)root.getTag(R.id.choice_root);
		if (helper==null) {
			helper=new PointsOfInterestChoiceItemViewHelper(root);
			root.setTag(R.id.choice_root,helper);
		}
		return helper;
	}
	/**
	 * Constructor
	 * @param root The root view that will display a point of interest choice
	 */
	public PointsOfInterestChoiceItemViewHelper(View root) {
		_context=root.getContext();
		_infoView=(TextView)root.findViewById(R.id.choice_info);
	}
	/**
	 * Update the root view populated by this helper
	 * @param choice A point of interest choice
	 * @param selected <code>true</code> when choice is selected
	 */
	public void update(PointsOfInterestChoice choice,boolean selected) {
		// The check drawable is set on every row; only the selected state set below differs
		// between selected and unselected rows.
		_infoView.setCompoundDrawablesWithIntrinsicBounds(choice.support.iconResId, 0, R.drawable.l_check_round_active_icn, 0);
		_infoView.setText(_context.getString(R.string.pois_choice_format,
		                                     _context.getString(choice.support.namePluralResId),
		                                     U.formatNumber(choice.pois.size())));
		_infoView.setSelected(selected);
	}
}
