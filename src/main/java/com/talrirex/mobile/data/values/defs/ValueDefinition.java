/*
 * Contract each value kind meets: it reads its own values from JSON and turns them back into
 * display text.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.Value;

import org.json.JSONObject;

public interface ValueDefinition {

	public String getIdentifier();

	public String getTitle(final Object style);

	public Value readValue(final JSONObject jsonObject, final String name);

	public String format(final Value value, final Object style);

}
