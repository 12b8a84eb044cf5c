package com.talrirex.mobile.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Slots by identifier. The values are bounded by the total of the sizes their slots report: the least recently
 * used ones are dropped (the slots stay, and reload on demand). Used on the main thread only.
 */
public class Cache
{
    /******************************************************
     * Instance Methods
     ******************************************************/

    public Cache(long maxSize)
    {
        _maxSize = maxSize;
    }

    /**
     * The slot registered for the identifier if it is a slotClass, else null.
     */
    public <S extends CacheSlot<?, ?>> S getSlotForIdentifier(String identifier,
                                                             Class<S> slotClass)
    {
        CacheSlot<?, ?> slot = _slots.get(identifier);
        return slotClass.isInstance(slot) ? slotClass.cast(slot) : null;
    }

    /**
     * Registers the slot under its identifier.
     */
    public void put(CacheSlot<?, ?> slot)
    {
        CacheSlot<?, ?> previous = _slots.put(slot.getIdentifier(), slot);
        if (previous != null)
        {
            _size -= previous.getSize();
        }
        _size += slot.getSize();
        _trim(slot);
    }

    /**
     * Called by a slot whose size changed.
     */
    void onSlotSizeChange(CacheSlot<?, ?> slot,
                          int oldSize)
    {
        // Also marks the slot as the most recently used one
        if (_slots.get(slot.getIdentifier()) == slot)
        {
            _size += slot.getSize() - oldSize;
            _trim(slot);
        }
    }

    /******************************************************
     * Private Implementation Details
     ******************************************************/

    private void _trim(CacheSlot<?, ?> keptSlot)
    {
        Iterator<CacheSlot<?, ?>> slots = _slots.values().iterator();
        while (_size > _maxSize && slots.hasNext())
        {
            CacheSlot<?, ?> slot = slots.next();
            if (slot != keptSlot && slot.getSize() > 0)
            {
                _size -= slot.getSize();
                slot.evict();
            }
        }
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private final long _maxSize;
    private long _size;

    /** In access order: least recently used first. */
    private final LinkedHashMap<String, CacheSlot<?, ?>> _slots =
            new LinkedHashMap<String, CacheSlot<?, ?>>(16, 0.75f, true);
}
