package com.talrirex.mobile.cache;

/**
 * Told when a {@link CacheSlot} gets its value (null: no data).
 */
public interface CacheSlotObserver<V>
{
    void onUpdatedCacheSlotValue(CacheSlot<V, ?> cacheSlot,
                                 V value,
                                 boolean loadedFromCache);
}
