package com.talrirex.mobile.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * One value of a {@link Cache}, loaded on demand by the subclass and shared by its observers.
 * Used on the main thread only.
 */
public abstract class CacheSlot<V, O extends CacheSlotObserver<V>>
{
    /******************************************************
     * Instance Methods
     ******************************************************/

    /**
     * Does not register the slot: see {@link Cache#put(CacheSlot)}.
     */
    protected CacheSlot(Cache parentCache,
                        String identifier)
    {
        _parentCache = parentCache;
        _identifier = identifier;
    }

    public String getIdentifier()
    {
        return _identifier;
    }

    /**
     * The held value, or null. Never loads.
     */
    public V getValue()
    {
        return _value;
    }

    /**
     * Registers the observer (once). Loads the value if none is held; else, if notifyIfAvailable, calls the
     * observer back at once with loadedFromCache = true.
     */
    public void addObserver(O observer,
                            boolean notifyIfAvailable)
    {
        if (!_observers.contains(observer))
        {
            _observers.add(observer);
        }
        if (!_loaded)
        {
            loadValue();
        }
        else if (notifyIfAvailable)
        {
            observer.onUpdatedCacheSlotValue(this, _value, true);
        }
    }

    /**
     * Ignores an observer that is not registered.
     */
    public void removeObserver(O observer)
    {
        _observers.remove(observer);
    }

    /**
     * Starts loading the value; the subclass ends with {@link #setObjectWithSize(Object, int)} when it has it.
     */
    protected abstract void loadValue();

    /**
     * Holds the value (null: loaded, no data), reports its size to the cache and notifies the observers.
     */
    protected void setObjectWithSize(V value,
                                     int size)
    {
        int oldSize = _size;
        _value = value;
        _size = size;
        _loaded = true;
        if (_parentCache != null)
        {
            _parentCache.onSlotSizeChange(this, oldSize);
        }
        notifyObservers(value, false);
    }

    /**
     * Calls every observer that is still registered when its turn comes.
     */
    protected void notifyObservers(V value,
                                   boolean loadedFromCache)
    {
        for (O observer : getObservers())
        {
            if (_observers.contains(observer))
            {
                observer.onUpdatedCacheSlotValue(this, value, loadedFromCache);
            }
        }
    }

    /**
     * A copy of the registered observers.
     */
    protected List<O> getObservers()
    {
        return new ArrayList<O>(_observers);
    }

    int getSize()
    {
        return _size;
    }

    /**
     * Drops the value: the next {@link #addObserver} loads it again.
     */
    void evict()
    {
        _value = null;
        _size = 0;
        _loaded = false;
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private final Cache _parentCache;
    private final String _identifier;
    private final List<O> _observers = new ArrayList<O>();

    private V _value;
    private int _size;
    private boolean _loaded;
}
