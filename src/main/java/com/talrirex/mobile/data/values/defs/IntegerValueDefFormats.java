/*
 * Holds the five patterns IntegerValueDef chooses between for negative, zero, one, above-maximum
 * and other positive numbers. Any of them may be null or empty, and IntegerValueDef then formats
 * that case to null.
 */
package com.talrirex.mobile.data.values.defs;

public class IntegerValueDefFormats {

	private final String _lessThanZeroFormat;
	private final String _zeroFormat;
	private final String _oneFormat;
	/**
	 * Pattern for positive numbers other than one that do not exceed the maximum.
	 */
	private final String _moreFormat;
	private final String _greaterThanMaxFormat;

	public IntegerValueDefFormats(final String lessThanZeroFormat, final String zeroFormat, final String oneFormat,
			final String moreFormat, final String greaterThanMaxFormat) {
		super();
		_lessThanZeroFormat = lessThanZeroFormat;
		_zeroFormat = zeroFormat;
		_oneFormat = oneFormat;
		_moreFormat = moreFormat;
		_greaterThanMaxFormat = greaterThanMaxFormat;
	}

	public String getLessThanZeroFormat() {
		return _lessThanZeroFormat;
	}

	public String getZeroFormat() {
		return _zeroFormat;
	}

	public String getOneFormat() {
		return _oneFormat;
	}

	public String getMoreFormat() {
		return _moreFormat;
	}

	public String getGreaterThanMaxFormat() {
		return _greaterThanMaxFormat;
	}

}
