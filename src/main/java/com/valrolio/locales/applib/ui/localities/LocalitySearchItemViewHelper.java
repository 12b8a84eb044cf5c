/*
 * Caches a view holder in a list row's tag so the summary TextView is found only once per row
 * view. update binds a locality to the row and keeps it, so getLocality can later hand back
 * whichever locality the row last showed.
 */
package com.valrolio.locales.applib.ui.localities;

import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.formatting.F;

public class LocalitySearchItemViewHelper
{

  public static LocalitySearchItemViewHelper getHelper(View aRoot)
  {
    LocalitySearchItemViewHelper helper = (LocalitySearchItemViewHelper) aRoot.getTag(R.id.locality_item_root);
    // A null tag means this row view has no helper yet; recycled rows take the other path and
    // reuse the helper stored on them earlier.
    if (helper == null)
    {
      helper = new LocalitySearchItemViewHelper(aRoot);
      aRoot.setTag(R.id.locality_item_root, helper);
    }
    return helper;
  }


  private LocalityModel _locality;

  private final TextView _summaryView;


  public LocalitySearchItemViewHelper(View aRoot)
  {
    _summaryView = (TextView) aRoot.findViewById(R.id.locality_item_summary);
  }


  public void update(LocalityModel aLocality)
  {
    this._locality = aLocality;
    this._summaryView.setText(F.formatLocality(_locality));
  }

  public LocalityModel getLocality()
  {
    return _locality;
  }

}
