/*
 * Immutable holder for one item's identifier, full title and short title. AdvancedInfoValueDef
 * builds these from its "items" JSON and reads them when formatting.
 */
package com.valrolio.core.model.announces.values;

public class AdvancedInfoValueDefItem
{
	private final String _identifier;
	private final String _title;
	private final String _shortTitle;

	public AdvancedInfoValueDefItem(String identifier, String title, String shortTitle)
	{
		_identifier = identifier;

		_title = title;
		_shortTitle = shortTitle;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public String getTitle()
	{
		return _title;
	}

	public String getShortTitle()
	{
		return _shortTitle;
	}
}
