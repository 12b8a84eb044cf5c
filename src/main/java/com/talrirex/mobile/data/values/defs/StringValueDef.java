/*
 * Describes a value that is read from a JSON field as text and shown exactly as stored. It needs
 * no settings beyond those the base definition reads.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;

import org.json.JSONObject;

public class StringValueDef extends BaseValueDefinition {

	public StringValueDef(final String identifier, final JSONObject json) throws Exception {
		super(identifier, json);
	}

	public StringValueDef(final String identifier, final String title, final String shortTitle) {
		super(identifier, title, shortTitle);
	}

	@Override
	public StringValue readValue(final JSONObject jsonObject, final String name) {
		final String value = J.optFString(jsonObject, name);
		// A field that reads as null gives no value at all, not an empty one.
		return (value != null ? new StringValue(value, getIdentifier()) : null);
	}

	@Override
	public String format(final Value value, final Object style) {
		String s;
		if (value instanceof StringValue) {
			final StringValue stringValue = StringValue.class.cast(value);
			s = stringValue.getValue();
		} else {
			// Values of any other type, including null, give null.
			s = null;
		}
		return s;
	}

}
