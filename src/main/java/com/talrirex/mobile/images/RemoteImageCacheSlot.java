package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;

/**
 * Cache slot holding a bitmap, sized by its byte count.
 */
public abstract class RemoteImageCacheSlot extends CacheSlot<Bitmap, RemoteImageCacheObserver>
{
    protected RemoteImageCacheSlot(Cache parentCache,
                                   String identifier)
    {
        super(parentCache, identifier);
    }

    /**
     * Holds the bitmap and notifies the observers; null (failure) only notifies them, so that the slot stays
     * not loaded and a later request retries.
     */
    protected void setBitmap(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            setObjectWithSize(bitmap, bitmap.getByteCount());
        }
        else
        {
            notifyObservers(null, false);
        }
    }

    /**
     * Whether an observer still wants the image.
     */
    protected boolean isUseful()
    {
        for (RemoteImageCacheObserver observer : getObservers())
        {
            if (observer.isCacheSlotUseful(this))
            {
                return true;
            }
        }
        return false;
    }
}
