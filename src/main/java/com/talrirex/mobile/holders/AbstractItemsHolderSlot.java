package com.talrirex.mobile.holders;

import android.os.Bundle;

/**
 * One item of an {@link AbstractItemsHolder} with its loading status.
 */
public abstract class AbstractItemsHolderSlot
{
    public enum Status
    {
        Partial,
        Complete,
        Loading,
        InError,
        Vanished
    }

    /**
     * Told of every change a slot notifies (its holder).
     */
    public interface Listener
    {
        void onSlotChange(AbstractItemsHolderSlot slot);
    }

    /******************************************************
     * Instance Methods
     ******************************************************/

    protected AbstractItemsHolderSlot(int id,
                                      Listener listener)
    {
        _id = id;
        _listener = listener;
    }

    public int getId()
    {
        return _id;
    }

    public Status getStatus()
    {
        return _status;
    }

    /**
     * Stores the status without notifying (see {@link #notifyChange()}).
     */
    protected void setStatus(Status status)
    {
        _status = status;
    }

    protected void notifyChange()
    {
        if (_listener != null)
        {
            _listener.onSlotChange(this);
        }
    }

    /**
     * The slot left its holder: later changes are not reported any more.
     */
    public void onDismissed()
    {
        _listener = null;
    }

    public void saveTo(Bundle bundle)
    {
        bundle.putString(_SAVEBUNDLE_STATUS, _status.name());
    }

    /**
     * Restores the status without notifying. A saved Loading becomes Partial: no request survives a save.
     */
    public void loadFrom(Bundle bundle)
    {
        _status = Status.valueOf(bundle.getString(_SAVEBUNDLE_STATUS));
        if (_status == Status.Loading)
        {
            _status = Status.Partial;
        }
    }

    /******************************************************
     * Instance Fields
     ******************************************************/

    private static final String _SAVEBUNDLE_STATUS = "status";

    private final int _id;
    private Listener _listener;
    private Status _status = Status.Partial;
}
