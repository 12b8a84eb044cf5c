package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

/**
 * Base of the value definitions: an identifier, a title and a short title.
 */
public abstract class BaseValueDefinition implements ValueDefinition
{
    private final String _identifier;
    private final String _title;
    private final String _shortTitle;

    /**
     * Reads "title" and "shortTitle" (which defaults to the title).
     */
    protected BaseValueDefinition(String identifier, JSONObject json)
    {
        this(identifier, J.optFString(json, "title"), J.optFString(json, "shortTitle", J.optFString(json, "title")));
    }

    protected BaseValueDefinition(String identifier, String title, String shortTitle)
    {
        _identifier = identifier;
        _title = title;
        _shortTitle = shortTitle;
    }

    @Override
    public String getIdentifier()
    {
        return _identifier;
    }

    /**
     * @param style - Currently unused; the title is always returned.
     */
    @Override
    public String getTitle(Object style)
    {
        return _title;
    }
}
