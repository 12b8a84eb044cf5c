package com.talrirex.mobile.holders;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged, observable list of slots. Used on the main thread only.
 */
public abstract class AbstractItemsHolder<T extends AbstractItemsHolderSlot>
        implements AbstractItemsHolderSlot.Listener
{
    /******************************************************
     * Instance Methods
     ******************************************************/

    /**
     * @param observer may be null
     */
    protected AbstractItemsHolder(AbstractItemsHolderObserver observer)
    {
        _observer = observer;
    }

    public int size()
    {
        return _slots.size();
    }

    public T getSlot(int index)
    {
        return _slots.get(index);
    }

    public AbstractItemsHolderSlot.Status getStatus(int index)
    {
        return getSlot(index).getStatus();
    }

    public Bundle saveToBundle(Bundle outState)
    {
        // The count is written first because loadFromBundle reads exactly that many per-slot
        // bundles. Their keys are the prefix plus the index, e.g. "itemsHolderSlot0" and
        // "itemsHolderSlot1" for two slots.
        outState.putInt(_SAVEBUNDLE_COUNT, _slots.size());
        for (int i = 0; i < _slots.size(); i++)
        {
            Bundle slotBundle = new Bundle();
            _slots.get(i).saveTo(slotBundle);
            outState.putBundle(_SAVEBUNDLE_SLOT + i, slotBundle);
        }
        // The state is stored by its enum name, so renaming a _State constant makes valueOf throw
        // on bundles saved under the old name.
        outState.putString(_SAVEBUNDLE_STATE, _state.name());
        return outState;
    }

    /**
     * Replaces the slots by the saved ones. Silent unless forceRestore, which replays the saved outcome to the
     * observer (error, or the whole list as loaded).
     */
    public void loadFromBundle(Bundle bundle,
                               boolean forceRestore)
    {
        // The current slots are dismissed before the saved ones take their place.
        clearSlots();
        int count = bundle.getInt(_SAVEBUNDLE_COUNT);
        for (int i = 0; i < count; i++)
        {
            // The slot id passed is its position. onSlotChange reports getId() to observers as an
            // index, so ids must keep matching positions.
            addSlot(loadSlotFrom(i, bundle.getBundle(_SAVEBUNDLE_SLOT + i)));
        }
        // valueOf throws if the key is absent (null) or names no constant.
        _state = _State.valueOf(bundle.getString(_SAVEBUNDLE_STATE));
        if (_state == _State.Loading)
        {
            // The request did not survive the save
            _state = _State.InError;
        }
        if (forceRestore && _observer != null)
        {
            if (_state == _State.InError)
            {
                _observer.onItemsLoadingError(this);
            }
            else
            {
                // Every restored state other than InError, Idle included, is replayed as one load
                // of the whole list, e.g. onItemsLoad(0, 4).
                _observer.onItemsLoad(0, size(), this);
            }
        }
    }

    protected abstract T loadSlotFrom(int id,
                                      Bundle bundle);

    /**
     * Appends a slot without notifying.
     */
    protected void addSlot(T slot)
    {
        _slots.add(slot);
    }

    /**
     * Dismisses and removes every slot without notifying.
     */
    protected void clearSlots()
    {
        for (T slot : _slots)
        {
            slot.onDismissed();
        }
        _slots.clear();
    }

    /**
     * Marks a page request as launched without notifying.
     */
    protected void setLoadingItems()
    {
        _state = _State.Loading;
    }

    protected void notifyLoadingItems()
    {
        setLoadingItems();
        if (_observer != null)
        {
            _observer.onItemsLoading(this);
        }
    }

    /**
     * Reports the slots added from fromIndex on.
     *
     * @param total the number of items the server has (not passed on: observers get the number of added slots)
     */
    protected void notifyLoadedItems(int fromIndex,
                                     int total)
    {
        _state = _State.Loaded;
        if (_observer != null)
        {
            // The count is the number of slots added since fromIndex. Going from 2 slots to 4
            // gives onItemsLoad(2, 2). The max keeps it from going negative if the list shrank
            // below fromIndex.
            _observer.onItemsLoad(fromIndex, Math.max(0, size() - fromIndex), this);
        }
    }

    /**
     * Only sets the state; notifyLoadingError does the reporting and does not set it, so a caller
     * needs both.
     */
    protected void setLoadingError()
    {
        _state = _State.InError;
    }

    protected void notifyLoadingError()
    {
        if (_observer != null)
        {
            _observer.onItemsLoadingError(this);
        }
    }

    /******************************************************
     * AbstractItemsHolderSlot.Listener implementation
     ******************************************************/

    @Override
    public void onSlotChange(AbstractItemsHolderSlot slot)
    {
        if (_observer != null)
        {
            // The slot id is passed on as the item index.
            _observer.onItemUpdate(slot.getId(), this);
        }
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private enum _State
    {
        Idle,
        Loading,
        Loaded,
        InError
    }

    private static final String _SAVEBUNDLE_COUNT = "itemsHolderCount";
    private static final String _SAVEBUNDLE_SLOT = "itemsHolderSlot";
    private static final String _SAVEBUNDLE_STATE = "itemsHolderState";

    private final AbstractItemsHolderObserver _observer;
    private final List<T> _slots = new ArrayList<T>();
    private _State _state = _State.Idle;
}
