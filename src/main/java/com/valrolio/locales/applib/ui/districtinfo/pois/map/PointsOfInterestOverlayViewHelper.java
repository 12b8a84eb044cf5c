package com.valrolio.locales.applib.ui.districtinfo.pois.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.core.model.districtinfo.PointOfInterestModel;
import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.data.extra.PointsOfInterestSupport;

/**
 * A view helper to populate a {@link PointOfInterestModel} view
 */
public class PointsOfInterestOverlayViewHelper {
    /**
     * The Views to populate
     */
    private final ImageView _iconView;
    private final TextView _nameView,_addressView;
    /**
     * The current POI and its index
     */
    private int _poiIndex;
    /**
     * The POI and its index are kept only for getPOI and getIndex; display does not read them.
     */
    private PointOfInterestModel _poi;

    /**
     * Constructor
     * @param root The View to populate
     */
    public PointsOfInterestOverlayViewHelper(View root) {
        _iconView=(ImageView)root.findViewById(R.id.poi_icon);
        _nameView=(TextView)root.findViewById(R.id.poi_name);
        _addressView=(TextView)root.findViewById(R.id.poi_address);
    }
    /**
     * Set the current POI
     * @param poi The POI to display
     * @param support The description of the POI's type
     * @param poiIndex The POI's index in its parent overlay
     */
    public void update(PointOfInterestModel poi,PointsOfInterestSupport support,int poiIndex) {
        _poi=poi;
        _poiIndex=poiIndex;
        _iconView.setImageResource(support.iconResId);
        // A null or empty name falls back to the name of the POI type.
        if (poi.getName()!=null&&poi.getName().length()>0) {
            _nameView.setText(poi.getName());
        } else {
            _nameView.setText(support.nameResId);
        }
        // The address is shown as is; a null address leaves the view empty.
        _addressView.setText(poi.getAddress());
    }
    /**
     * Get the POI currently set
     * @return The POI currently set
     */
    public PointOfInterestModel getPOI() {
        return _poi;
    }
    /**
     * Get the POI index in its parent overlay
     * @return the POI index in its parent overlay
     */
    public int getIndex() {
        return _poiIndex;
    }
}
