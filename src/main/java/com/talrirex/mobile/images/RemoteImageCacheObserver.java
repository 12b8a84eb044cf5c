package com.talrirex.mobile.images;

import android.graphics.Bitmap;

import com.talrirex.mobile.cache.CacheSlotObserver;

/**
 * Observes a remote image slot.
 */
public interface RemoteImageCacheObserver extends CacheSlotObserver<Bitmap>
{
    /**
     * Whether the observer still wants the image; asked on the main thread right before a queued download starts.
     */
    boolean isCacheSlotUseful(RemoteImageCacheSlot slot);
}
