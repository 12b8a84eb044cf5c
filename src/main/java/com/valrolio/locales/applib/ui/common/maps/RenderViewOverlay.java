/*
 * Shows a snapshot of an Android view as one tappable pin at a fixed GeoPoint. The constructor
 * draws the view into pressed and normal bitmaps, anchors that drawable above the point and builds
 * the single OverlayItem. Taps go to the optional listener along with the overlay.
 */
package com.valrolio.locales.applib.ui.common.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

public class RenderViewOverlay extends ItemizedOverlay<OverlayItem>  {
    
    public static interface OnUserEventListener {
        void onViewOverlayTap(RenderViewOverlay overlay);
    }
    
    private final OverlayItem _overlayItem;
    private final OnUserEventListener _listener;

    public RenderViewOverlay(View pinView, int maxWidth, int maxHeight, GeoPoint position, int topMargin, OnUserEventListener listener) {
        super(_boundCenterBottomWithOffset(_createDrawableForView(pinView, maxWidth, maxHeight), topMargin));
        _listener = listener;
        _overlayItem = new OverlayItem(position, null, null);
        // populate() must run after _overlayItem is assigned, because it reads size() and asks
        // createItem for each item.
        populate();
    }
    
    @Override
    public int size() {
        return 1;
    }
    
    @Override
    protected boolean onTap(int id){
        // Without a listener the tap is reported as unhandled by returning false.
        boolean result = false;
        if (_listener != null) {
            _listener.onViewOverlayTap(this);
            result = true;
        }
        return result;
    }
    
    @Override
    protected OverlayItem createItem(int id) {
        return _overlayItem;
    }
    
    private static Drawable _boundCenterBottomWithOffset(Drawable drawable, int topMargin) {
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // Bounds are relative to the map point. A 40x60 drawable with topMargin 5 gets (-20, -55,
        // 20, 5): centered horizontally, with the bottom edge 5 pixels below the point.
        drawable.setBounds( -width / 2, -height + topMargin, width / 2, topMargin);
        return drawable;
    }

    private static Drawable _createDrawableForView(View pinView, int maxWidth, int maxHeight) {
        final StateListDrawable result = new StateListDrawable();

        final Context context = pinView.getContext();
        // The AT_MOST specs cap the view at maxWidth by maxHeight. layout then sizes it, so that
        // getWidth and getHeight are set for the bitmap.
        pinView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        pinView.layout(0, 0, pinView.getMeasuredWidth(), pinView.getMeasuredHeight());

        final Bitmap bitmap = Bitmap.createBitmap(pinView.getWidth(), pinView.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        pinView.setPressed(true);
        pinView.draw(canvas);
        // Each state gets its own copy of the bitmap, so erasing and redrawing the shared canvas
        // leaves the pressed image unchanged. The pressed entry comes before the wildcard because
        // StateListDrawable uses the first matching state.
        result.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), Bitmap.createBitmap(bitmap)));
        pinView.setPressed(false);
        bitmap.eraseColor(Color.TRANSPARENT);
        pinView.draw(canvas);
        result.addState(StateSet.WILD_CARD, new BitmapDrawable(context.getResources(), Bitmap.createBitmap(bitmap)));
        
        return result;
    }
}
