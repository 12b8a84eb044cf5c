package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.talrirex.mobile.cache.Cache;

import java.net.URI;

/**
 * The image at one URI (see {@link RemoteImagesHelper#getSlotForURI(URI)}). Used on the main thread only.
 */
public class RemoteImageSlot extends RemoteImageCacheSlot
{
    /******************************************************
     * Instance Methods
     ******************************************************/

    RemoteImageSlot(URI uri,
                    Cache parentCache)
    {
        super(parentCache, uri.toString());
        _uri = uri;
    }

    /**
     * The image if it is in memory, else null. Never fetches.
     */
    public Bitmap getRemoteImage()
    {
        return getValue();
    }

    /**
     * Registers the observer and calls it back once, always later on the main thread: with the image in memory
     * (loadedFromCache true), else with the downloaded image (false) or null on failure.
     */
    public void addObserverAndLoad(final RemoteImageCacheObserver observer)
    {
        addObserver(observer, false);
        if (getValue() != null)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getObservers().contains(observer))
                    {
                        Bitmap bitmap = getValue();
                        if (bitmap != null)
                        {
                            observer.onUpdatedCacheSlotValue(RemoteImageSlot.this, bitmap, true);
                        }
                        else
                        {
                            // Evicted meanwhile
                            loadValue();
                        }
                    }
                }
            });
        }
    }

    URI getURI()
    {
        return _uri;
    }

    /**
     * Download outcome (null: failed).
     */
    void onDownloaded(Bitmap bitmap)
    {
        _loading = false;
        setBitmap(bitmap);
    }

    /**
     * The queued download was dropped because no observer wanted it; the next request retries.
     */
    void onSkipped()
    {
        _loading = false;
    }

    @Override
    protected void loadValue()
    {
        if (!_loading)
        {
            _loading = true;
            RemoteImagesHelper.enqueue(this);
        }
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private final URI _uri;

    private boolean _loading;
}
