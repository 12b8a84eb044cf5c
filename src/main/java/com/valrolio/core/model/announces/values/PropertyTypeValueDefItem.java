/*
 * Immutable pair of a type's singular and plural display names. PropertyTypeValueDef builds these
 * and returns one of the two names from format, according to style.
 */
package com.valrolio.core.model.announces.values;

public class PropertyTypeValueDefItem
{
	private final String _name;
	private final String _pluralName;

	public PropertyTypeValueDefItem(String name, String pluralName)
	{
		_name = name;
		_pluralName = pluralName;
	}

	public String getName()
	{
		return _name;
	}

	public String getPluralName()
	{
		return _pluralName;
	}
}
