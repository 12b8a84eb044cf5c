/*
 * Binds remote images to a single ImageView. One helper is stored in the view's tag, so every
 * lookup for that view reuses the same instance and its slot state. loadURI and loadDescriptor
 * choose a RemoteImageSlot, show any bitmaps already held for quick URIs, and subscribe to the
 * slot. onUpdatedCacheSlotValue then shows the delivered bitmap, cross-fading it in when it did
 * not come from cache, and unsubscribes. resetToDefault restores the drawable the view had when
 * the helper was created. _imageSlot is the state shared by all of these paths and is compared by
 * identity.
 */
package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talrirex.mobile.R;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.logs.CLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteImageViewHelper implements RemoteImageCacheObserver
{
    /**
     * Looks up the helper under R.id.images_remoteimageviewhelper and creates and stores one on
     * first use, so later calls for the same view return the same instance.
     */
    public static RemoteImageViewHelper getHelperForImageView(ImageView imageView)
    {
        RemoteImageViewHelper helper =
                (RemoteImageViewHelper) imageView.getTag(R.id.images_remoteimageviewhelper);
        if (helper == null)
        {
            helper = new RemoteImageViewHelper(imageView);
            imageView.setTag(R.id.images_remoteimageviewhelper, helper);
        }
        return helper;
    }

    /******************************************************
     * Instance Methods
     ******************************************************/

    protected RemoteImageViewHelper(ImageView imageView)
    {
        _imageView = imageView;
        // The drawable present at construction, which may be null, becomes the default.
        // resetToDefault and loadURI compare against it by identity.
        _originalDrawable = _imageView.getDrawable();
    }

    /**
     * With allowFetch, the view is reset, subscribed to the destination slot, and then painted
     * with any quick bitmaps already held. Without it, only a bitmap the slot already holds is
     * shown.
     */
    public void loadURI(URI destination,
                        List<URI> quickDestinations,
                        boolean allowFetch)
    {
        boolean reset = true;
        if (destination != null)
        {
            RemoteImageSlot slot = RemoteImagesHelper.getSlotForURI(destination);
            // The slot is loaded when it differs from the current one, or when the view still
            // shows its original drawable. Otherwise reset stays true and control falls through to
            // resetToDefault.
            if (slot != _imageSlot ||
                _originalDrawable == _imageView.getDrawable())
            {
                if (_imageSlot != null)
                {
                    // Unsubscribes from the previous slot so that it no longer delivers to this
                    // helper.
                    _imageSlot.removeObserver(this);
                }
                if (allowFetch)
                {
                    // Clears the old slot and restores the original drawable before subscribing,
                    // so the previous URI's image does not stay on screen while waiting.
                    resetToDefault();
                    _imageSlot = slot;
                    // The result arrives through onUpdatedCacheSlotValue, which only accepts it
                    // while _imageSlot is still this slot.
                    _imageSlot.addObserverAndLoad(this);
                    reset = false;
                    if (quickDestinations != null)
                    {
                        // Each quick slot that already holds a bitmap replaces the previous one,
                        // so the last available entry is what shows until the main delivery.
                        for (URI quickDestination : quickDestinations)
                        {
                            RemoteImageSlot quickSlot =
                                    RemoteImagesHelper.getSlotForURI(
                                            quickDestination);
                            Bitmap quickBitmap;
                            if ((quickBitmap = quickSlot.getRemoteImage()) != null)
                            {
                                _imageView.setImageBitmap(quickBitmap);
                            }
                        }
                    }
                }
                else
                {
                    // Only a bitmap the slot already holds is shown. _imageSlot is recorded here
                    // without subscribing to the slot.
                    Bitmap bitmap = slot.getRemoteImage();
                    if (bitmap != null)
                    {
                        _imageView.setImageBitmap(bitmap);
                        _imageSlot = slot;
                        reset = false;
                    }
                }
            }
        }
        // Still true when destination is null, when the branch above was not taken, or when
        // fetching was off and the slot held no bitmap.
        if (reset)
        {
            resetToDefault();
        }
    }

    /**
     * Uses no quick URIs and allows fetching.
     */
    public void loadURI(URI destination)
    {
        loadURI(destination,
                Collections.<URI>emptyList(),
                true);
    }

    /**
     * The first attempt may post one retry if the view has no size yet.
     */
    public void loadDescriptor(RemoteImageDescriptor descriptor,
                               boolean allowFetch)
    {
        _loadDescriptor(descriptor,
                        true,
                        allowFetch);
    }

    public void loadDescriptor(RemoteImageDescriptor descriptor)
    {
        loadDescriptor(descriptor, true);
    }

    /**
     * The identity check avoids calling setImageDrawable again when the original drawable is
     * already shown.
     */
    public void resetToDefault()
    {
        if (_imageSlot != null)
        {
            _imageSlot.removeObserver(this);
            _imageSlot = null;
        }
        if (_originalDrawable != _imageView.getDrawable())
        {
            _imageView.setImageDrawable(_originalDrawable);
        }
    }

    /******************************************************
     * RemoteImageCacheObserver implementation
     ******************************************************/

    @Override
    public void onUpdatedCacheSlotValue(CacheSlot<Bitmap, ?> slot,
                                        Bitmap value,
                                        final boolean fromCache)
    {
        // Deliveries from any slot other than the current one are logged and ignored, so a slot
        // replaced by a newer load cannot change the view.
        if (slot == _imageSlot)
        {
            if (value != null)
            {
                // A freshly fetched bitmap cross-fades in from the current drawable. A cached one
                // is set at once, with no animation.
                if (!fromCache)
                {
                    _crossFadeCurrentToBitmap(value);
                }
                else
                {
                    _imageView.setImageBitmap(value);
                }
                // One non-null delivery ends the subscription. With _imageSlot null, a later
                // loadURI for the same URI counts as a different slot and loads again.
                _imageSlot.removeObserver(this);
                _imageSlot = null;
            }
            else
            {
                // A null value puts the original drawable back.
                resetToDefault();
            }
        }
        else
        {
            CLog.w("RemoteImageViewHelper: Wrong slot for onUpdatedCacheSlotValue!");
        }
    }

    @Override
    public boolean isCacheSlotUseful(RemoteImageCacheSlot slot)
    {
        // The slot counts as useful only while the view's window is visible.
        return (_imageView.getWindowVisibility() == View.VISIBLE);
    }

    /******************************************************
     * Private Implementation Details
     ******************************************************/

    protected void _loadDescriptor(final RemoteImageDescriptor descriptor,
                                   boolean allowCopyInPostIfFailed,
                                   final boolean allowFetch)
    {
        // A null descriptor only resets the view. Otherwise the size comes from the measured view,
        // falling back to the layout params.
        if (descriptor != null)
        {
            int cWidth = _imageView.getWidth();
            int cHeight = _imageView.getHeight();
            // Before layout, getWidth returns 0. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so they stay at or below 0 and fail the size check.
            if (cWidth <= 0 && _imageView.getLayoutParams() != null)
            {
                cWidth = _imageView.getLayoutParams().width;
            }
            if (cHeight <= 0 && _imageView.getLayoutParams() != null)
            {
                cHeight = _imageView.getLayoutParams().height;
            }
            if (cWidth > 0 && cHeight > 0)
            {
                // _quickURIs is a reused scratch list. It is cleared, handed to bestURIForSize and
                // then to loadURI, and cleared again afterwards.
                _quickURIs.clear();
                loadURI(descriptor.bestURIForSize(cWidth, cHeight, _quickURIs),
                        _quickURIs,
                        allowFetch);
                _quickURIs.clear();
            }
            else
            {
                if (allowCopyInPostIfFailed)
                {
                    // When no size is known, one retry runs from the view's message queue. It
                    // passes false so that it cannot post again.
                    _imageView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _loadDescriptor(descriptor, false, allowFetch);
                        }
                    });
                }
                else
                {
                    // On the second failure nothing is loaded and the view keeps what it shows.
                    CLog.e(
                            "RemoteImageViewHelper: Image's layout FILL_PARENT, WRAP_CONTENT and MATCH_PARENT are not supported. Not loading anything."
                    );
                }
            }
        }
        else
        {
            resetToDefault();
            return;
        }
    }

    /**
     * A missing current drawable is replaced by a transparent layer, so the fade always has two
     * layers.
     */
    protected void _crossFadeCurrentToBitmap(Bitmap bitmap)
    {
        // Initialize transition drawable with drawables
        Drawable[] layers = new Drawable[]{
                _imageView.getDrawable() != null ? _imageView.getDrawable() : new ColorDrawable(Color.TRANSPARENT),
                new BitmapDrawable(bitmap)
        };
        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
        // Cross-fade makes the old layer fade out while the bitmap fades in, so the old image does
        // not stay visible beneath transparent pixels.
        transitionDrawable.setCrossFadeEnabled(true);
        // Fade in the bitmap
        _imageView.setImageDrawable(transitionDrawable);
        // The fade lasts 250 ms.
        transitionDrawable.startTransition(250);
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private final ImageView _imageView;
    private final Drawable _originalDrawable;

    /**
     * Kept as a field and cleared around each use to avoid allocating a list on every descriptor
     * load.
     */
    private final List<URI> _quickURIs = new ArrayList<URI>();

    /**
     * The slot being waited on, or the one last shown without fetching; null after a delivery or a
     * reset.
     */
    private RemoteImageSlot _imageSlot;

}
