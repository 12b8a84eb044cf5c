package com.talrirex.mobile.ui.sections;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a screen with its own content view and life cycle, driven by a {@link SectionsManager}
 * (created lazily on first display, made visible / hidden, saved, destroyed).
 */
public abstract class BaseSection<T extends BaseSection<T>>
{
    private final Context _context;
    private ViewGroup _container;
    private View _contentView;
    private boolean _created;

    public BaseSection(Context context)
    {
        _context = context;
    }

    public Context getContext()
    {
        return _context;
    }

    /**
     * Called once, on first display.
     *
     * @param savedInstanceBundle what {@link #onSaveInstanceBundle(Bundle)} wrote in a previous instance, or null.
     */
    public void onCreate(Bundle savedInstanceBundle)
    {
    }

    public void onVisible()
    {
    }

    public void onHidden()
    {
    }

    public void onSaveInstanceBundle(Bundle outBundle)
    {
    }

    public void onDestroy()
    {
    }

    protected void setContentView(int layoutResId)
    {
        _contentView = LayoutInflater.from(_context).inflate(layoutResId, _container, false);
    }

    public View findViewById(int id)
    {
        return _contentView != null ? _contentView.findViewById(id) : null;
    }

    View getContentView()
    {
        return _contentView;
    }

    boolean isCreated()
    {
        return _created;
    }

    void setContainer(ViewGroup container)
    {
        _container = container;
    }

    void create(Bundle savedInstanceBundle)
    {
        _created = true;
        onCreate(savedInstanceBundle);
    }
}
