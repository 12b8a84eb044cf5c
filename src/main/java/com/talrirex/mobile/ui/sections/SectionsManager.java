/*
 * Keeps sections in registration order and swaps which one's content view sits in a shared
 * FrameLayout, creating each section the first time it is displayed. The _shown flag mirrors
 * whether the host is started, and onVisible and onHidden are only sent to the displayed section
 * while it is set, so each onVisible is matched by one onHidden. Saved state is keyed by
 * registration index, so restore must follow the same manageSection calls, in the same order, as
 * the run that saved; states for sections not created yet wait in _pendingStates until display
 * creates them.
 */
package com.talrirex.mobile.ui.sections;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one section at a time in a container.
 * <p>
 * Sections are created on first display; {@link #show()} / {@link #hide()} follow the host's start / stop and pair
 * the visible section's {@link BaseSection#onVisible()} / {@link BaseSection#onHidden()}.
 */
public class SectionsManager<T extends BaseSection<T>>
{
    private static final String _KEY_VISIBLE = "visible";
    /**
     * Each section's bundle goes under this prefix plus its registration index, e.g. "section.2"
     * for the third registered section.
     */
    private static final String _KEY_SECTION = "section.";

    private final FrameLayout _container;
    private final List<T> _sections = new ArrayList<T>();
    /** States restored for sections not created yet, by registration index. */
    private final SparseArray<Bundle> _pendingStates = new SparseArray<Bundle>();
    private T _visibleSection;
    private boolean _shown;

    public SectionsManager(FrameLayout container)
    {
        _container = container;
    }

    public void manageSection(T section)
    {
        _sections.add(section);
        // setContentView inflates against this container without attaching, so the view gets the
        // container's layout parameters and is added only by display.
        section.setContainer(_container);
    }

    public void display(T section)
    {
        // Redisplaying the visible section does nothing, which also keeps addView from being given
        // a view that already has a parent.
        if (section == _visibleSection)
        {
            return;
        }
        if (_visibleSection != null)
        {
            if (_shown)
            {
                _visibleSection.onHidden();
            }
            _removeContentView(_visibleSection);
        }
        // Visible before being created: a section may ask its host for the visible section from onCreate.
        _visibleSection = section;
        if (!section.isCreated())
        {
            // A section that was never registered has index -1 and is created with a null state.
            int index = _sections.indexOf(section);
            Bundle state = _pendingStates.get(index);
            // Removing the entry makes each pending state usable only once.
            _pendingStates.remove(index);
            section.create(state);
        }
        View view = section.getContentView();
        if (view != null)
        {
            _container.addView(view);
        }
        if (_shown)
        {
            section.onVisible();
        }
    }

    public T getVisibleSection()
    {
        return _visibleSection;
    }

    public void show()
    {
        if (!_shown)
        {
            _shown = true;
            if (_visibleSection != null)
            {
                _visibleSection.onVisible();
            }
        }
    }

    public void hide()
    {
        if (_shown)
        {
            _shown = false;
            if (_visibleSection != null)
            {
                _visibleSection.onHidden();
            }
        }
    }

    public void save(Bundle out)
    {
        for (int i = 0, iEnd = _sections.size(); i < iEnd; ++i)
        {
            T section = _sections.get(i);
            Bundle state;
            if (section.isCreated())
            {
                state = new Bundle();
                section.onSaveInstanceBundle(state);
            }
            else
            {
                // Uncreated sections keep the state restored for them, so a restore followed by a
                // save, without displaying them, still carries that state forward.
                state = _pendingStates.get(i);
            }
            if (state != null)
            {
                out.putBundle(_KEY_SECTION + i, state);
            }
        }
        // This is -1 when nothing is visible; restore turns it into 0 and displays the first
        // section.
        out.putInt(_KEY_VISIBLE, _sections.indexOf(_visibleSection));
    }

    /** Keeps the saved states for the sections' creation, then displays the section that was visible (else the first). */
    public void restore(Bundle saved)
    {
        int visibleIndex = 0;
        if (saved != null)
        {
            for (int i = 0, iEnd = _sections.size(); i < iEnd; ++i)
            {
                Bundle state = saved.getBundle(_KEY_SECTION + i);
                if (state != null)
                {
                    _pendingStates.put(i, state);
                }
            }
            visibleIndex = Math.max(0, saved.getInt(_KEY_VISIBLE, 0));
        }
        if (!_sections.isEmpty())
        {
            display(_sections.get(visibleIndex));
        }
    }

    public void destroy()
    {
        // Hiding first delivers the visible section's onHidden before its onDestroy.
        hide();
        for (T section : _sections)
        {
            if (section.isCreated())
            {
                section.onDestroy();
            }
            _removeContentView(section);
        }
        _sections.clear();
        _pendingStates.clear();
        _visibleSection = null;
    }

    private void _removeContentView(T section)
    {
        View view = section.getContentView();
        if (view != null)
        {
            _container.removeView(view);
        }
    }
}
