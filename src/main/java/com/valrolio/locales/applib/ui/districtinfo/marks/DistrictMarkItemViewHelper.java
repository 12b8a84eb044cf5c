/*
 * Binds one district-mark list row. The helper finds the row's name, icon and stars views once and
 * is cached on the row view as a tag. update fills those views from a DistrictMarkSupport and a
 * mark. The stars image is wrapped in a left-anchored horizontal ClipDrawable whose level reveals
 * a share of the image in proportion to the mark.
 */
package com.valrolio.locales.applib.ui.districtinfo.marks;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.locales.applib.R;

/**
 * Helper for district marks list item views.
 */
public class DistrictMarkItemViewHelper {

    /**
     * Reuses the helper stored under the R.id.mark_root tag, so a recycled row view skips the
     * findViewById lookups; a new helper is created and stored only the first time a view is seen.
     */
    public static DistrictMarkItemViewHelper getHelper(View marksItemView) {
        DistrictMarkItemViewHelper helper =
                (DistrictMarkItemViewHelper) marksItemView.getTag(R.id.mark_root);
        if (helper == null) {
            helper = new DistrictMarkItemViewHelper(marksItemView);
            marksItemView.setTag(R.id.mark_root, helper);
        }
        return helper;
    }

    private final Context _context;
    private final TextView _nameView;
    private final ImageView _iconView;
    private final ImageView _starsView;

    public DistrictMarkItemViewHelper(View rootView) {
        this._context = rootView.getContext();
        this._nameView = (TextView) rootView.findViewById(R.id.mark_name);
        this._iconView = (ImageView) rootView.findViewById(R.id.mark_icon);
        this._starsView = (ImageView) rootView.findViewById(R.id.mark_stars);
    }

    public void update(DistrictMarkSupport districtMarkSupport,
            double mark) { // in 0-5
        _nameView.setText(districtMarkSupport.nameResId);
        _iconView.setImageResource(districtMarkSupport.iconResId);

        Drawable starsPicture = _context.getResources().getDrawable(districtMarkSupport.starsResId);
        ClipDrawable starsDrawable = new ClipDrawable(starsPicture, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        _starsView.setImageDrawable(starsDrawable);
        // ClipDrawable levels run from 0 to 10000, so a mark of 3.5 gives 10000 * 3.5 / 5 = 7000
        // and shows the left 70% of the stars; the int cast truncates any fraction.
        int levelFromMark = (int) (10000 * mark / 5);
        _starsView.setImageLevel(levelFromMark);
    }

}
