package com.talrirex.mobile.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.logs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Remote image slots and their downloads. The slots live in a memory cache of their own (1/8 of the heap);
 * images are fetched over HTTP and decoded on background threads, at most a few at a time, and delivered on the
 * main thread. Called on the main thread only.
 */
public final class RemoteImagesHelper
{
    /**
     * The slot of the URI: the same instance for equal URIs.
     */
    public static RemoteImageSlot getSlotForURI(URI uri)
    {
        // Slots are keyed by the URI's string form, so URIs that print differently get distinct
        // slots.
        String identifier = uri.toString();
        RemoteImageSlot slot = _cache.getSlotForIdentifier(identifier, RemoteImageSlot.class);
        if (slot == null)
        {
            slot = new RemoteImageSlot(uri, _cache);
            // The slot is put in the cache at once, so the next call for the same URI returns this
            // instance.
            _cache.put(slot);
        }
        return slot;
    }

    /******************************************************
     * Package Implementation Details
     ******************************************************/

    /** Runs the downloads. */
    private static final Executor _executor = Executors.newCachedThreadPool();

    /**
     * Starts the download of the slot now if a worker is free, else queues it.
     */
    static void enqueue(RemoteImageSlot slot)
    {
        // _running is changed only on the main thread, here through _start and in the callback
        // posted to the main looper.
        if (_running < _MAX_DOWNLOADS)
        {
            _start(slot);
        }
        else
        {
            // Queued slots are checked for usefulness only when _startNext takes them.
            _pending.add(slot);
        }
    }

    /******************************************************
     * Private Implementation Details
     ******************************************************/

    private static void _start(final RemoteImageSlot slot)
    {
        // The counter is raised before the task is handed over, so another enqueue in the same
        // turn already counts this worker.
        _running++;
        _executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = _download(slot.getURI());
                // _download returns null instead of throwing, and the result is handed back to the
                // main thread, where the counter and the slot are touched.
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The worker is released before _startNext so the queue can refill up to
                        // _MAX_DOWNLOADS.
                        _running--;
                        slot.onDownloaded(bitmap);
                        _startNext();
                    }
                });
            }
        });
    }

    /**
     * Starts the queued downloads that an observer still wants.
     */
    private static void _startNext()
    {
        // A slot that is no longer useful is skipped without taking a worker, so a single callback
        // can start several downloads.
        while (_running < _MAX_DOWNLOADS && !_pending.isEmpty())
        {
            RemoteImageSlot slot = _pending.remove();
            if (slot.isUseful())
            {
                _start(slot);
            }
            else
            {
                slot.onSkipped();
            }
        }
    }

    /**
     * Background thread: the decoded image at the URI, or null.
     */
    private static Bitmap _download(URI uri)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            try
            {
                // Each limit applies separately to the connect and to each read, so a slow
                // transfer can take longer than 30 s in total.
                connection.setConnectTimeout(_TIMEOUT_MS);
                connection.setReadTimeout(_TIMEOUT_MS);
                int code = connection.getResponseCode();
                // Any status other than 200, other 2xx codes included, yields null.
                if (code != HttpURLConnection.HTTP_OK)
                {
                    CLog.w("RemoteImagesHelper: HTTP " + code + " for " + uri);
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
                in.close();
                byte[] bytes = out.toByteArray();
                // decodeByteArray returns null for bytes it cannot decode.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null)
                {
                    CLog.w("RemoteImagesHelper: Cannot decode the image at " + uri);
                }
                return bitmap;
            }
            finally
            {
                // Runs on every path, including the early return on a non-200 status.
                connection.disconnect();
            }
        }
        catch (Exception e)
        {
            CLog.e("RemoteImagesHelper: Cannot fetch the image at " + uri, e);
            return null;
        }
    }

    private RemoteImagesHelper()
    {
    }

    /******************************************************
     * Static Fields
     ******************************************************/

    private static final int _MAX_DOWNLOADS = 4;
    private static final int _TIMEOUT_MS = 30000;

    /**
     * One eighth of the maximum heap in bytes: a 268435456-byte heap gives 33554432.
     */
    private static final Cache _cache = new Cache(Runtime.getRuntime().maxMemory() / 8);

    private static final Queue<RemoteImageSlot> _pending = new ArrayDeque<RemoteImageSlot>();
    private static int _running;
}
