/*
 * Describes an integer value that is formatted by choosing a pattern for its range: negative,
 * zero, one, above a maximum, or any other positive number. The constructor reads a fallback
 * default, the maximum and the patterns from the definition JSON, and format then picks one
 * pattern and fills it with the number.
 */
package com.talrirex.mobile.data.values.defs;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import org.json.JSONObject;

public class IntegerValueDef extends BaseValueDefinition {

	public static final String DefaultValueStyle = BaseValueDefinition.class.getSimpleName() + "DefaultValueStyle";

	/**
	 * Each key is read with the format it falls back to, so ">max" falls back to ">1", then ">0",
	 * then "default". For example, with only {"default":"%s items","=1":"one item"}, every case
	 * except one uses "%s items".
	 */
	private static IntegerValueDefFormats _readFormats(final JSONObject json) {
		final String defaultFormat = J.optString(json, "default");
		final String lessThanZeroFormat = J.optString(json, "<0", defaultFormat);
		final String moreThanZeroFormat = J.optString(json, ">0", defaultFormat);
		final String moreThanOneFormat = J.optString(json, ">1", moreThanZeroFormat);
		final String greaterThanMaxFormat = J.optString(json, ">max", moreThanOneFormat);
		final String oneFormat = J.optString(json, "=1", moreThanZeroFormat);
		final String zeroFormat = J.optString(json, "=0", defaultFormat);
		return new IntegerValueDefFormats(lessThanZeroFormat, zeroFormat, oneFormat, moreThanOneFormat, greaterThanMaxFormat);
	}

	private final IntegerValueDefFormats _defaultFormats;
	private final int _defaultValue;
	private final int _maxValue;

	public IntegerValueDef(final String identifier, final JSONObject json) throws Exception {
		super(identifier, json);
		// Integer.MIN_VALUE marks that no default is set, so that exact number cannot serve as a
		// default.
		_defaultValue = J.optInt(json, "defaultValue", Integer.MIN_VALUE);
		// Without "max" the limit is Integer.MAX_VALUE, which no int exceeds, so the above-max
		// format is never chosen.
		_maxValue = J.optInt(json, "max", Integer.MAX_VALUE);
		_defaultFormats = _readFormats(json.optJSONObject("formats"));
	}

	public IntegerValueDef(final String identifier, final String title, final String shortTitle, final int defaultValue,
			final int maxValue, final IntegerValueDefFormats defaultFormats) {
		super(identifier, title, shortTitle);
		_defaultValue = defaultValue;
		_maxValue = maxValue;
		_defaultFormats = defaultFormats;
	}

	@Override
	public String format(final Value value, final Object style) {
		String s = null;
		if (value instanceof IntegerValue) {
			final IntegerValue integerValue = IntegerValue.class.cast(value);
			s = format(integerValue.getValue(), style);
		}
		return s;
	}

	/**
	 * Formats the given integer into a string.
	 *
	 * @param integer - The integer to format.
	 * @param style - Currently unused; the default formats are always applied.
	 * @return - the formatted string, or null if no non-empty format applies.
	 */
	public String format(final int integer, final Object style) {
		final IntegerValueDefFormats formats = _defaultFormats;
		String chosenFormat;
		// Zero and one are checked before the maximum, so with max 0 the value 1 still gets the
		// one format. With max 99, 150 gets the above-max format and 50 gets the more format.
		if (integer < 0) {
			chosenFormat = formats.getLessThanZeroFormat();
		} else if (integer == 0) {
			chosenFormat = formats.getZeroFormat();
		} else if (integer == 1) {
			chosenFormat = formats.getOneFormat();
		} else if (integer > _maxValue) {
			chosenFormat = formats.getGreaterThanMaxFormat();
		} else {
			chosenFormat = formats.getMoreFormat();
		}
		// The chosen pattern gets the result of U.formatNumber as its only argument.
		return (chosenFormat != null && chosenFormat.length() > 0 ? String.format(chosenFormat, U.formatNumber(integer))
				: null);
	}

	@Override
	public Value readValue(final JSONObject jsonObject, final String name) {
		IntegerValue value = null;
		final Number number = U.get(jsonObject.opt(name), Number.class, null);
		if (number != null) {
			// Number.intValue drops any fraction, so 2.9 becomes 2.
			value = new IntegerValue(number.intValue(), getIdentifier());
		} else if (_defaultValue != Integer.MIN_VALUE) {
			value = new IntegerValue(_defaultValue, getIdentifier());
		}
		return value;
	}

}
