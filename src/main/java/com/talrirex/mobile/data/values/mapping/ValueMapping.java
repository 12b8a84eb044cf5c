package com.talrirex.mobile.data.values.mapping;

/**
 * Maps a property name to the definition that reads it from the source key of the web JSON.
 */
public class ValueMapping
{
    private final String _name;
    private final String _definitionIdentifier;
    private final String _sourceName;

    public ValueMapping(String name, String definitionIdentifier, String sourceName)
    {
        _name = name;
        _definitionIdentifier = definitionIdentifier;
        _sourceName = sourceName;
    }

    public String getName()
    {
        return _name;
    }

    public String getDefinitionIdentifier()
    {
        return _definitionIdentifier;
    }

    public String getSourceName()
    {
        return _sourceName;
    }
}
